package com.braderio.t9ikandian.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.braderio.t9ikandian.c.b.b.InteractionOperation;
import com.braderio.t9ikandian.record.utils.ScreenRecordManager;

public class RequestRecordActivity extends AppCompatActivity{

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the manager before the finish check.
        ScreenRecordManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (requestCode == ScreenRecordManager.REQUEST_CAPTURE ){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requst_record);
        Intent intent = getIntent();
        // Any other action leaves the activity open with nothing started.
        if (intent != null && "action_record".equals(intent.getAction())){
            int width = intent.getIntExtra("extra_width",1080);
            int height = intent.getIntExtra("extra_height",720);
            int dpi = intent.getIntExtra("extra_dpi",1);
            String client_id = intent.getStringExtra("extra_client_id");

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The int cast truncates density, so 2.75 becomes 2.
            ScreenRecordManager.getInstance().init(displayMetrics.widthPixels,displayMetrics.heightPixels,(int)displayMetrics.density);
            ScreenRecordManager.getInstance().setRecordParams(width,height,dpi);
            // The client gets the values read back from the manager after setRecordParams, not the
            // raw extras.
            InteractionOperation.getInstance().responseRecord2Client(client_id,
                    ScreenRecordManager.getInstance().getVideoWidth(),
                    ScreenRecordManager.getInstance().getVideoHeight(),
                    ScreenRecordManager.getInstance().getBitRate(),
                    ScreenRecordManager.getInstance().getDpi());
            // A false result keeps this activity open, and onActivityResult finishes it when
            // request 101 returns.
            if (ScreenRecordManager.getInstance().tryStartRecord(this)){
                finish();
            }
        }
    }
}
