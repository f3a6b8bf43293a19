/*
 * Shows a list of common questions and the answer to the one picked. initView sets up the list,
 * the answer view and the tip view, and registers this fragment as the adapter's click listener.
 * initData fetches the question list as raw text through Retrofit, parses it with JsonUtils, shows
 * the first answer and fills the adapter. showAnswer then replaces the answer text for the chosen
 * row, reading the questions field that this response sets.
 */
package com.braderio.t9ikandian.component.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.component.adapter.QuestionAdapter;
import com.braderio.t9ikandian.entity.FeebBackQuestionModel;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FragmentFeedBackCommon extends BaseFragment implements QuestionAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private TextView answerView;
    private TextView tipView;
    private String logTag = "FragmentFeedBack";
    /**
     * Null until the question list arrives; showAnswer indexes into it.
     */
    private List<FeebBackQuestionModel.ListBean> questions;

    @Override
    protected int getLayoutResource() {
        return R.layout.ce;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) findView(R.id.ns);
        answerView = (TextView) findView(R.id.nu);
        tipView = (TextView) findView(R.id.nv);
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApp.context));
        adapter = new QuestionAdapter(BaseApp.context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Written as HTML so the bracketed part can take its own color; Html.fromHtml turns the
        // font tag into a colored span.
        String tip="*若以上方法均无法解决,请在<font color='#0373DD'>【问题反馈】</font>提交问题";
        tipView.setText(Html.fromHtml(tip));
    }

    @Override
    protected void initData() {
        // A Retrofit instance is built for this call. The scalars converter hands the body over as
        // a plain String, and callbacks run on the executor from RetrofitClient.mainThread(),
        // where the views are updated.
        new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(RetrofitClient.client()).callbackExecutor(RetrofitClient.mainThread())
                .baseUrl("https://www.tvhelper.example/jitvui/").build()
                .create(ApiService.class)
                .getQuestionList()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Retrofit gives a null body for unsuccessful responses, and in that case
                        // nothing changes.
                        String result=response.body();
                        if (result!=null){
                            Log.d(logTag,result);
                            FeebBackQuestionModel model=JsonUtils.fromJson(result,FeebBackQuestionModel.class);
                            if (model!=null){
                                questions=model.getList();
                                // The first question's answer is shown by default, with each
                                // "\r\n" reduced to "\n" before display.
                                answerView.setText(questions.get(0).getAnswer().replace("\r\n","\n"));
                                adapter.setData(questions);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    @Override
    public void showAnswer(int position) {
        answerView.setText((questions.get(position)).getAnswer().replace("\r\n","\n"));
    }

}
