/*
 * Shows one film's details next to a QR code image, with no play or recommend controls. initData
 * stops with a toast when the intent carried no film id. Otherwise it requests the film detail and
 * fills the text views, score and cover once the reply parses. In parallel it loads the QR image
 * from the address CommonUtils2 returns.
 */
package com.braderio.t9ikandian.module.film.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.api.FilmService;
import com.braderio.t9ikandian.module.film.entity.FilmDetailInfo;
import com.braderio.t9ikandian.module.film.model.FilmDetailModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QrcodeFilmDetailActivity extends BaseActivity {

    /**
     * Read from the "extra_film_id" extra; when it is empty, no request is sent and no QR image is
     * loaded.
     */
    private String filmId;

    private TextView nameText;
    private TextView directorText;
    private TextView actorText;
    private TextView yearText;
    private TextView introText;
    private TextView scoreLeftText;
    private TextView scoreRightText;

    private ImageView coverImage;
    private ImageView qrCodeImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_film_detail;
    }

    @Override
    protected void handleIntent(Intent intent) {
        filmId = intent.getStringExtra("extra_film_id");
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        nameText = (TextView) findView(R.id.tv_movie_detail_movie_name);
        directorText = (TextView) findView(R.id.tv_movie_detail_movie_director);
        actorText = (TextView) findView(R.id.tv_movie_detail_movie_act);
        yearText = (TextView) findView(R.id.tv_movie_detail_years);
        introText = (TextView) findView(R.id.tv_movie_detail_introduce);
        scoreLeftText = (TextView) findView(R.id.tv_movie_detail_point_left);
        scoreRightText = (TextView) findView(R.id.tv_movie_detail_point_right);
        coverImage = (ImageView) findView(R.id.iv_movie_image_detail);
        qrCodeImage = (ImageView) findView(R.id.iv_qr_code_movie_detail);
    }

    @Override
    protected void initData() {
        // 没有获取到filmId时提示
        if (TextUtils.isEmpty(filmId)) {
            // Returning here also skips the QR code load at the end.
            Toast.makeText(this, "获取播放数据失败，请稍后再试...", Toast.LENGTH_SHORT).show();
            return;
        }

        // 请求数据
        FilmService filmService = RetrofitClient.create(FilmService.class);
        filmService.getFilmDetail(filmId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // 影视详情
                FilmDetailModel model = JsonUtils.fromJson(response.body(), FilmDetailModel.class);
                // A reply that parses to null leaves every view as laid out.
                if (model != null) {
                    FilmDetailInfo item = model.getItem();

                    nameText.setText(item.getName());
                    directorText.setText(item.getDirector());
                    actorText.setText(item.getActor());
                    yearText.setText(item.getYear());
                    introText.setText(item.getContent());
                    String desc = item.getDesc();
                    if (desc != null) {
                        // The score is split at the dot. "7.9" shows "7." and "9分", and "9" shows
                        // "9." and "0分". "1.2.3" has three parts and falls back to "0." and "0分".
                        // The length check keeps a zero-length desc at "0.".
                        String[] split = desc.split("\\.");
                        String cur = "0";
                        String fen = "0";
                        if (split.length == 2) {
                            cur = split[0];
                            fen = split[1];
                        } else if (split.length == 1 && desc.length() > 0) {
                            cur = split[0];
                        }
                        scoreLeftText.setText(String.format("%s.", cur));
                        scoreRightText.setText(String.format("%s分", fen));
                    } else {
                        // With no score both views are hidden but still take their space.
                        scoreLeftText.setVisibility(View.INVISIBLE);
                        scoreRightText.setVisibility(View.INVISIBLE);
                    }
                    // The cover loads through the application context, with a loading drawable and
                    // an error drawable.
                    ImageLoader.load(BaseApp.appContext, item.getImg(), coverImage,
                            R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {

            }
        });

        // The QR image is loaded only for a non-empty address and does not wait for the detail
        // request.
        String qrCodeUrl = CommonUtils2.getQrCodeUrl(this);
        if (!"".equals(qrCodeUrl)) {
            ImageLoader.load(this, qrCodeUrl, qrCodeImage, R.drawable.ic_film_qr_code);
        }
    }
}
