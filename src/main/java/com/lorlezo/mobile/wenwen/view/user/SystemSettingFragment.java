/*
 * Shows the app's total cache size and clears the cache on request. A tap starts a worker thread
 * that clears the cache, waits a second and, if the new size text begins with "0", posts message 0
 * to handler. The handler then shows a toast and refreshes the label on its own thread, so the
 * worker never touches views.
 */
package com.lorlezo.mobile.wenwen.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.application.WenWenApplication;
import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.util.DataCleanManager;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

public class SystemSettingFragment extends BaseFragment {
    private static final String TAG = SystemSettingFragment.class.getSimpleName();
    private TextView tvClearCacheSize;
    private RelativeLayout rlClearCache;
    private Context context = WenWenApplication.getContext();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; only
     * messages with what == 0 are acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtil.setToast(R.string.label_system_setting_clear_success);
                showTotalCacheSize();
            }
        }
    };

    public static SystemSettingFragment newInstance() {
        SystemSettingFragment fragment = new SystemSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        showTotalCacheSize();
    }

    @Override
    protected void initListener() {
        rlClearCache.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        rlClearCache = rootView.findViewById(R.id.rl_clear_cache);
        tvClearCacheSize = rootView.findViewById(R.id.tv_clear_cache_size);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        Preference.put("toolbar_type", "others");
        return getString(R.string.label_system_setting);
    }

    @Override
    protected void otherViewClick(View view) {
        int id = view.getId();
        if (id ==R.id.rl_clear_cache) {
            // Runs off the UI thread; each tap starts its own thread.
            Thread thread = new Thread(new clearCache());
            thread.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_setting;
    }

    /**
     * Any exception while measuring is printed, and the label keeps its previous text.
     */
    private void showTotalCacheSize() {
        try {
            tvClearCacheSize.setText(DataCleanManager.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void backPage() {
        this.onDestroy();
        Intent intent = new Intent(activity, MainActivity.class);
        // "user" selects the tab that MainActivity shows; CLEAR_TOP returns to an existing
        // instance instead of stacking a new one.
        intent.putExtra("target_fragment", "user");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    class clearCache implements Runnable {
        @Override
        public void run() {
            try {
                DataCleanManager.clearAllCache();
                // The one-second pause comes before re-measuring; if the size text does not start
                // with "0", no message is sent and the label is left as it was.
                Thread.sleep(1000);
                if (DataCleanManager.getTotalCacheSize().startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {

            }
        }
    }

}
