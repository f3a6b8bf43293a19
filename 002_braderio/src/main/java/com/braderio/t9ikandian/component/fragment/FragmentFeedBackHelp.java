/*
 * Lets the user report a problem through a two-column grid of nine fixed problem labels, the
 * device model and a feedback QR code loaded from the server. Picking a label records the problem
 * through FeedbackTracker with the model shown on the page, commits it and opens
 * FeedBackSuccessActivity with the QR URL. Tapping the model row opens FeedBackMoblieBrandActivity
 * for a result on the host activity. That activity can then pass a new model back through
 * setPhoneModel.
 */
package com.braderio.t9ikandian.component.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.component.activity.FeedBackMoblieBrandActivity;
import com.braderio.t9ikandian.component.activity.FeedBackSuccessActivity;
import com.braderio.t9ikandian.component.adapter.ProblemAdapter;
import com.braderio.t9ikandian.component.utils.FeedbackTracker;
import com.braderio.t9ikandian.entity.FeedBackQrcodeModel;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FragmentFeedBackHelp extends BaseFragment implements View.OnClickListener,ProblemAdapter.OnItemClickListener {


    private TextView modelView;
    private RecyclerView recyclerView;
    private ProblemAdapter adapter;
    private LinearLayout brandLayout;
    private ImageView qrCodeView;
    public static int  REQUEST_CODE_BRAND=25;//跳转到输入型号页面
    public static int  REQUEST_CODE_OTHER=26;
    /**
     * Labels in grid order; submitFeedback maps the clicked position to its label.
     */
    private ArrayList<String> questionList;
    /**
     * Starts empty and is replaced by the server's QR URL. It is passed to the success screen even
     * if the fetch has not succeeded.
     */
    private String qrUrl="";
    @Override
    protected int getLayoutResource() {
        return R.layout.cj;
    }

    @Override
    protected void initView(View view) {
        modelView= (TextView) findView(R.id.dv);
        recyclerView= (RecyclerView) findView(R.id.o_);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApp.context,2));
        brandLayout= (LinearLayout) findView(R.id.o9);
        qrCodeView= (ImageView) findView(R.id.ob);
        brandLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The nine labels, in the order they appear in the grid; position 8 is the catch-all last
        // entry.
        questionList=new ArrayList<>();
        questionList.add("手机扫描不了二维码");
        questionList.add("扫码后无法打开下载页");
        questionList.add("软件无法下载/下载失败");
        questionList.add("电视装不了播放软件");
        questionList.add("软件无法连接电视");
        questionList.add("遥控不了电视");
        questionList.add("应用崩溃闪退");
        questionList.add("无法播放视频");
        questionList.add("其他问题");
        adapter=new ProblemAdapter(BaseApp.context);
        recyclerView.setAdapter(adapter);
        adapter.setData(questionList);
        // The shown model defaults to the device's Build.MODEL until setPhoneModel replaces it.
        modelView.setText(Build.MODEL);
        adapter.setOnItemClickListener(this);
        Retrofit retrofit=new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(RetrofitClient.client()).callbackExecutor(RetrofitClient.mainThread())
                .baseUrl("https://www.tvhelper.example/jitvui/").build();
        ApiService apiService=retrofit.create(ApiService.class);
        // The QR lookup uses the same raw-string Retrofit setup, and its callback runs on
        // RetrofitClient.mainThread(), where the image view is set.
        apiService.getFeedbackQrcode().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body()!=null) {
                    FeedBackQrcodeModel model = JsonUtils.fromJson(response.body(), FeedBackQrcodeModel.class);
                    qrUrl = model.getQRcode();
                    // The image is loaded, together with R.mipmap.e6, only for a non-empty URL;
                    // otherwise the view is left as it is, though qrUrl still takes the returned
                    // value.
                    if (qrUrl != null && !TextUtils.isEmpty(qrUrl)) {
                        ImageLoader.load(BaseApp.context,qrUrl,qrCodeView, R.mipmap.e6);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Moves focus into the problem grid each time this page becomes visible to the user.
        if(isVisibleToUser){
            recyclerView.requestFocus();
        }
    }

    @Override
    public void submitFeedback(int position) {
        // The problem goes with the phone model the page shows; the detail is empty. After the
        // commit the host activity is finished, so going back does not return to this page.
        FeedbackTracker.getInstance().recordProblem(modelView.getText().toString(), questionList.get(position), "");
        FeedbackTracker.getInstance().commit();
        Toast.makeText(BaseApp.context,"正在提交反馈",Toast.LENGTH_SHORT).show();
        Intent intent=new Intent(getActivity(), FeedBackSuccessActivity.class);
        intent.putExtra("qrUrl",qrUrl);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The activity is started through the host activity, so the result for REQUEST_CODE_BRAND
        // arrives in the activity's onActivityResult, not in this fragment.
        if(v.getId()==R.id.o9){
            Intent intent=new Intent(getActivity(),FeedBackMoblieBrandActivity.class);
            getActivity().startActivityForResult(intent,REQUEST_CODE_BRAND);
        }
    }

    public void setPhoneModel(String model) {
        // Guards against calls made before initView has bound the view.
        if(modelView!=null){
            modelView.setText(model);
        }
    }
}
