/*
 * Demo screen that checks a typed app ID through a presenter and shows the result. onCreate loads
 * the layout, sets up the logger and creates the presenter with this activity as its SampleView.
 * The presenter then calls setCheckResult or setAppIdError. onDestroy passes the shutdown to the
 * presenter before the activity is torn down.
 */
package com.lorlezo.mobile.wenwen.view.sample;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.presenter.sample.SamplePresenter;
import com.lorlezo.mobile.wenwen.presenter.sample.SamplePresenterImpl;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class SampleActivity extends AppCompatActivity implements SampleView,View.OnClickListener {
    // Loads the 'native-lib' library when this class is loaded.
    static {
        // Runs once when the class loads; if the library is missing, an UnsatisfiedLinkError is
        // thrown before any activity code runs.
        System.loadLibrary("native-lib");
    }

    private final String TAG = "Wenwen";

    private void initLog(){
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(1)
                .tag(TAG)   //增加全局默认TAG
                .build();
        // Clearing first keeps adapters from piling up, so log lines are not printed twice when
        // onCreate runs again.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    private TextView txtResult;
    private EditText appId;
    private SamplePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLog();

        setContentView(R.layout.activity_sample);
        appId = findViewById(R.id.txt_app_id);
        txtResult = findViewById(R.id.txt_result);
        findViewById(R.id.btn_check_secret).setOnClickListener(this);

        // The presenter keeps this activity as its view, which is why onDestroy notifies it.
        presenter = new SamplePresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setAppIdError() {
        txtResult.setText("App ID is invalid");
        Logger.i("App ID is invalid");
    }

    @Override
    public void setCheckResult() {
        txtResult.setText("App ID is valid");
        Logger.i("App ID is valid");
    }

    @Override
    public void onClick(View v) {
        // Only the check button registers this listener, so every click starts a check with the
        // current text.
        presenter.checkAppId(appId.getText().toString());
    }
}
