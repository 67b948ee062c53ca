/*
 * Shows a countdown welcome page with swipeable images taken from a cached server reply, and
 * refreshes that cache for the next launch. onCreateView starts the CountDownView, reads the
 * cached JSON through setupUrlsInfo before building the adapter, and then calls
 * requestWelcomeAdInfo. It also hides the page indicator unless there are at least two images. A
 * fresh reply is only written to SharedPreferences under "urlInfo", so the pages shown now come
 * from an earlier stored reply. mCountClick and mFinishListener let the host react to a tap on the
 * countdown or to its end; without them, the fragment just hides its own view.
 */
package com.renvarel.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.renvarel.Constants;
import com.renvarel.MyWebApplication;
import com.renvarel.R;
import com.renvarel.http.model.ResultModel;
import com.renvarel.http.model.WelcomeResultInfoModel;
import com.renvarel.util.HttpUtils;
import com.renvarel.util.JsonUtils;
import com.renvarel.util.SharedPreferencesUtils;
import com.renvarel.view.CountDownView;

import java.io.IOException;

import me.relex.circleindicator.CircleIndicator3;

public class WelcomeFragment extends Fragment {

    private ResultModel mResultModel;
    public CountDownView mCountView;
    public View.OnClickListener mFinishListener;
    public View.OnClickListener mCountClick;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        mCountView = view.findViewById(R.id.tv_go_main);
        mCountView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mCountClick != null) {
                    mCountClick.onClick(v);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
        mCountView.setOnLoadingFinishListener(new CountDownView.OnLoadingFinishListener() {
            @Override
            public void finish() {
                if (mFinishListener != null) {
                    // The host listener receives a null view, so it must not rely on its argument.
                    mFinishListener.onClick(null);
                } else {

                    view.setVisibility(View.GONE);
                }
            }
        });
        mCountView.start(Constants.welcomeTime);

        // Must run before the adapter is built, because the adapter receives mResultModel at
        // construction and keeps that reference.
        setupUrlsInfo();

        final ViewPager2 vp = view.findViewById(R.id.vp);
        vp.setOffscreenPageLimit(2);   //保存当前页面左右两个页面
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        vp.setAdapter(new WelcomeAdapter(getContext(), mResultModel));
        CircleIndicator3 indicator3 = view.findViewById(R.id.indicator);

        indicator3.setViewPager(vp);
        // With two or more images the indicator stays visible; with zero or one image, or the
        // fallback page, it is hidden.
        if (mResultModel != null && mResultModel.getImageUrl() != null && mResultModel.getImageUrl().size() > 1) {

        } else {
            indicator3.setVisibility(View.GONE);
        }

        requestWelcomeAdInfo();

        return view;
    }

    private void setupUrlsInfo() {
        // With nothing cached, the empty default skips parsing, leaving mResultModel null and the
        // adapter on its fallback page.
        String welcomeInfoStr = (String)SharedPreferencesUtils.getParam(MyWebApplication.getInstance(), "urlInfo", "");
        if (welcomeInfoStr.length() > 0) {
            WelcomeResultInfoModel resultModel = JsonUtils.toBean(welcomeInfoStr, WelcomeResultInfoModel.class);
            // A cached reply whose result is null is ignored, which keeps the fallback page.
            if (resultModel.getResult() != null) {
                mResultModel = resultModel.getResult();
            }
        }
    }

    private void requestWelcomeAdInfo() {
        // An empty URL constant turns the refresh off completely.
        if (Constants.welcomeInfoUrl.length() > 0) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.httpPostRequest(Constants.welcomeInfoUrl, new HttpUtils.ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        WelcomeResultInfoModel resultModel = JsonUtils.toBean(data, WelcomeResultInfoModel.class);
                        // Only a reply with code 200 replaces the cache; a parse exception is
                        // swallowed by the catch, so a bad reply leaves the previous cache in
                        // place.
                        if (resultModel.getCode() == 200) {
                            SharedPreferencesUtils.setParam(MyWebApplication.getInstance(), "urlInfo", data);
                        }
                    } catch (Exception ex) {

                    }
                }

                // Error and failure callbacks do nothing, so the cached value stays as it was.
                @Override
                public void onError(int code, String e) {
                }

                @Override
                public void onFailure(IOException e) {

                }
            });
        }
    }
}
