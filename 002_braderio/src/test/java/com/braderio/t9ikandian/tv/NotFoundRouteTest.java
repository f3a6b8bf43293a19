package com.braderio.t9ikandian.tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** An unknown route gets the not-found answer. */
@RunWith(RobolectricTestRunner.class)
public class NotFoundRouteTest {

    @Test
    public void unknownRouteIsNotFound() throws Exception {
        new TvServer();
        Object[] response = TvServer.get("/no/such/route");
        assertEquals(404, response[0]);
        assertEquals("Not Found", TvServer.text(response));
    }
}
