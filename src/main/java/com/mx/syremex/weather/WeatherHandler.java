/*
 * Dispatches messages for MxWeatherView on the handler's looper thread. Codes 0, 1 and 6 each pass
 * one task to TaskExecutor.getInstance(), which runs fetchWoeid, fetchOverseasWeather or
 * fetchChinaWeather. Code 2 refreshes the weather views and then switches the layout to
 * weatherCode. Codes 4 and 5 hide the progress bar and show the no-data or no-network toast. Any
 * other code, including 3, is ignored.
 */
package com.mx.syremex.weather;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mx.syremex.R;
import com.mx.syremex.widget.ToastUtil;
import com.mx.braretro.TaskExecutor;

final class WeatherHandler extends Handler {
    final MxWeatherView view;

    WeatherHandler(MxWeatherView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 0: {
                HandlerTaskTopEnd task = new HandlerTaskTopEnd(this);
                TaskExecutor.getInstance().execute(task);
                return;
            }
            case 1: {
                HandlerTaskBottomStart task = new HandlerTaskBottomStart(this);
                TaskExecutor.getInstance().execute(task);
                return;
            }
            case 2: {
                this.view.updateWeatherViews();
                // The views are refreshed before the layout changes to the view's current
                // weatherCode.
                this.view.layout.changeWeather(this.view.weatherCode, 100);
                return;
            }
            case 4: {
                // The progress bar is hidden before the prompt shows.
                this.view.progressBar.setVisibility(View.GONE);
                ToastUtil.showToast(this.view.context, this.view.context.getResources().getString(R.string.weather_no_data_prompt), 1).show();
                return;
            }
            case 5: {
                // Same as code 4, but with the no-network text.
                this.view.progressBar.setVisibility(View.GONE);
                ToastUtil.showToast(this.view.context, this.view.context.getResources().getString(R.string.weather_no_network_prompt), 1).show();
                return;
            }
            case 6: {
                HandlerTaskTopStart task = new HandlerTaskTopStart(this);
                TaskExecutor.getInstance().execute(task);
                return;
            }
            default: {
            }
        }
    }
}
