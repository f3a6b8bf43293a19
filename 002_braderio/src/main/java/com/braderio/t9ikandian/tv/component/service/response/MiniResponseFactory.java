/*
 * Routes each request of the embedded HTTP server to a handler. It checks the URI for path
 * fragments in a fixed order and returns the first match, or NotFoundResponse when nothing
 * matches. Matching uses contains rather than a prefix test, so a URI holding several fragments
 * goes to the earliest branch; /screen/icon/x, for instance, is handled by AppIconResponse. Each
 * call builds a fresh handler bound to the given context and session, except VolumeHandler and
 * AboutTvHandler, which take no arguments.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.tv.component.service.handler.AboutTvHandler;
import com.braderio.t9ikandian.tv.component.service.handler.AppListHandler;
import com.braderio.t9ikandian.tv.component.service.handler.CheckAppHandler;
import com.braderio.t9ikandian.tv.component.service.response.screen.TvScreenHandler;

public class MiniResponseFactory {

    /**
     * Branch order decides which handler wins for URIs containing more than one fragment, so
     * reordering changes routing. /getVolumeInfo is the only fragment without a trailing slash, so
     * it also matches longer words that begin with it.
     */
    public static BaseHttpHandler create(Context context, NanoHTTPD.IHTTPSession session){
        String uri = session.getUri();
        Log.d("MiniResponseFactory", "uri: " + uri);
        if (uri.contains("/icon/")){
            return new AppIconResponse(context, session);
        }else if (uri.contains("/applist/")){
            return new AppListHandler(context,session);
        }else if (uri.contains("/getVolumeInfo")){
            return new VolumeHandler();
        }else if (uri.contains("/screen/")){
            return new ScreenshotResponse(context, session);
        }else if (uri.contains("/about/")){
            return new AboutTvHandler();
        }else if (uri.contains("/doing/")){
            return new TvScreenHandler(context, session);
        }else if (uri.contains("/flow/")){
            return new FlowListResponse(context, session); //获取流量列表
        }else if (uri.contains("/mobile/")){
            return new MobileResponse(context,session);
        }else if(uri.contains("/classification/")){
            return new NewAppListResponse(context, session);
        } else if (uri.contains("/saveApplist/")){
            return new SaveAppListResponse(context, session);
        }else if(uri.contains("/deleteRecord/")){
            return new DeleteRecordResponse(context,session);
        }else if(uri.contains("/fileManager/")){
            return new FileManagerResponse(context,session);
        }else if(uri.contains("/fileMedia/")){
            return new FileMediaResponse(context,session);
        }else if(uri.contains("/mediaPlay/")){
            return new FilePlayResponse(context,session);
        }else if(uri.contains("/flowMonitor/")){
            return new FlowMonitorResponse(context,session);
        }else if(uri.contains("/deepClean/")){
            return new DeepCleanResponse(context,session);
        }else if(uri.contains("/deepTrash/")){
            return new DeepTrashResponse(context,session);
        }else if(uri.contains("/checkApp/")){
            return new CheckAppHandler(context,session);
        }else if(uri.contains("/upload/")){
            return new UploadResponse(context,session);
        }
        return new NotFoundResponse();
    }


}
