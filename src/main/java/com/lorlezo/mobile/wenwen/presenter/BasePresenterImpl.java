/*
 * Gives presenters a weakly held view and a shared recovery path for expired auth tokens. When a
 * request reports a token error, a subclass calls updateAuthToken, which asks isUpdateToken
 * whether a refresh is allowed. If it is, the presenter logs in again by device id, saves the new
 * token and calls the subclass's retryCall; otherwise it sends the view to login. The refresh
 * window lives in Preference under "auth_token_update_at" and "auth_token_update_count", so every
 * presenter reading those keys shares it.
 */
package com.lorlezo.mobile.wenwen.presenter;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.login.LoginModelImpl;
import com.lorlezo.mobile.wenwen.presenter.listener.OnCheckFinishedListener;
import com.lorlezo.mobile.wenwen.service.remote.dto.AuthToken;
import com.lorlezo.mobile.wenwen.service.remote.response.BaseResponse;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.util.ToastUtil;
import com.lorlezo.mobile.wenwen.view.BaseView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter{

    private Lock lock = new ReentrantLock();
    /**
     * Weak reference, so the view can still be garbage collected while attached; getView can
     * therefore return null even between attachView and detachView.
     */
    private WeakReference<V> actReference;
    private LoginModelImpl loginModelImpl;

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        actReference = new WeakReference(view);
    }

    @Override
    public void detachView() {
        if (actReference != null) {
            actReference.clear();
            actReference = null;
        }
    }

    @Override
    public V getView() {
        if (actReference == null) {
            return null;
        }
        return actReference.get();
    }

    @Override
    public void updateAuthToken() {

        //用可重入锁防止多个线程同时更新认证码
        lock.lock();
        try {
            //当认证码修改超过30分钟时，修改认证码并重新访问接口
            if(isUpdateToken()){
                //重新获取认证码
                loginModelImpl = ModelBeanFactory.getBean(LoginModelImpl.class);
                HashMap<String, String> params = new HashMap<>();

                params.put("device_id", Preference.getString("device_unique_id", ""));

                loginModelImpl.loginByDeviceID(params, new OnCheckFinishedListener<AuthToken>() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.setToast(R.string.label_no_response_body);
                    }

                    @Override
                    public void onSuccess(BaseResponse<AuthToken> response) {
                        // A blank token is ignored: nothing is saved, retryCall is not made and
                        // the view is not redirected.
                        if(StringUtils.isNotBlank(response.getData().getAuthToken())) {
                            saveAuthToken(response.getData().getAuthToken());
                            retryCall();
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed login and a token error during re-login both send the user to
                        // the login screen instead of retrying.
                        if (BasePresenterImpl.this.getView() != null) {
                            BasePresenterImpl.this.getView().toLoginView();
                        }
                    }

                    @Override
                    public void onTokenError() {
                        if (BasePresenterImpl.this.getView() != null) {
                            BasePresenterImpl.this.getView().toLoginView();
                        }
                    }

                    @Override
                    public void onNetError(Throwable t) {
                        ToastUtil.setToast(R.string.label_network_error_message);
                    }

                });
            }else{
                //认证码修改少于30分钟时，无操作返回登录页面
                if (BasePresenterImpl.this.getView() != null) {
                    BasePresenterImpl.this.getView().toLoginView();
                }
            }

        } catch (Exception e) {
            //ignore
        } finally {
            // Unlocking in finally releases the lock even when the login call throws, because that
            // exception is swallowed above.
            lock.unlock();
        }

    }

    public abstract void retryCall();

    /**
     * 判断认证码是否过期
     * @return 返回是否需要更新认证码
     */
    public Boolean isUpdateToken(){
        //设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date nowDate = new Date();

        // The first call ever (count still 0) always allows a refresh and records now as the start
        // of the window; the count is only ever set to 1, so later calls take the time check
        // below.
        if(((Integer) Preference.get("auth_token_update_count", 0)) == 0){
            Preference.put("auth_token_update_at", sdf.format(nowDate));
            Preference.put("auth_token_update_count", 1);
            return true;
        }

        // If no time was saved, the default is now, which gives a difference near zero and so no
        // refresh.
        String saveDate = Preference.getString("auth_token_update_at", sdf.format(nowDate));
        try {
            Date saveDateObj = sdf.parse(saveDate);
            //获取相差的毫秒数
            long deviationTime = nowDate.getTime() - saveDateObj.getTime();
            // 1800000 ms is 30 minutes. With a saved time of 10:00:00 and now at 10:31:00 the
            // difference is 1860000, so a refresh is allowed and the window restarts at now; at
            // 10:20:00 it is 1200000 and false is returned. Times are stored to the second only.
            if(deviationTime > 1800000L){
                Preference.put("auth_token_update_at", sdf.format(nowDate));
                return true;
            }
        } catch (ParseException e) {
            // An unparseable saved time falls through to false, so updateAuthToken sends the view
            // to login.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存认证码
     * @param authToken
     */
    public void saveAuthToken(String authToken){
        Preference.put("X-Auth-Token", authToken);
    }
}
