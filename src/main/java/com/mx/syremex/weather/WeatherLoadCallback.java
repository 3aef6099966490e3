/*
 * Handles a city pick. It stores the location as both cityWoeid and woeid, takes the name from the
 * description, and shows cached weather for that name or clears the views. If connected, it shows
 * the progress bar and queues NetworkCheckTask; otherwise it shows a check-network toast. The soft
 * keyboard is then hidden when rootView is set.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mx.syremex.R;
import com.mx.syremex.widget.ToastUtil;
import com.mx.common.NetworkUtils;
import com.mx.braretro.TaskExecutor;

final class WeatherLoadCallback implements CitySelectListener {
    final MxWeatherView view;

    WeatherLoadCallback(MxWeatherView view) {
        this.view = view;
    }

    @Override
    public final void onCitySelected(WeatherData data) {
        //解析数据
        this.view.cityWoeid = data.location;
        this.view.woeid = this.view.cityWoeid;
        // split takes a regex, so " . " matches a space, any one character and a space; "Paris ,
        // France" gives "Paris". With no match, the whole description becomes the name.
        String[] userId = data.description.split(" . ");
        this.view.cityName = userId[0];
        //查询本地是否存在气象数据
        String html = this.view.getCachedWeather(this.view.cityName);
        if(html == null) {
            this.view.clearViews();
        } else {
            //解析本地缓存数据
            this.view.parseCachedWeather(html, this.view.cityName);
        }
        if(!NetworkUtils.isConnected()) {
            ToastUtil.showToast(this.view.context, this.view.context.getResources().getString(R.string.click_check_prompt), 1).show();
        } else {
            // The bar shows while NetworkCheckTask runs.
            this.view.progressBar.setVisibility(View.VISIBLE);
            NetworkCheckTask task = new NetworkCheckTask(this);
            TaskExecutor.getInstance().execute(task);
        }

        if(null != this.view.rootView) {
            InputMethodManager inputManager = (InputMethodManager)this.view.rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.view.rootView.getWindowToken(), 0);
        }
    }
}
