/*
 * Alternative presenter base that holds the view weakly like BasePresenterImpl but also carries a
 * model, which subclasses supply through loadModel.
 */
package com.lorlezo.mobile.wenwen.presenter;

import com.lorlezo.mobile.wenwen.model.BaseModel;
import com.lorlezo.mobile.wenwen.view.BaseView;

import java.lang.ref.WeakReference;

public abstract class OtherPresenter<M extends BaseModel, V extends BaseView> implements BasePresenter{

    protected M iModel;
    protected V iView;
    private WeakReference actReference;

    public M getiModel() {
        // Calls loadModel on every access and overwrites iModel, so repeated getiModel calls may
        // yield different model instances, depending on the subclass.
        iModel = loadModel();
        return iModel;
    }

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
    public BaseView getView() {
        if (actReference == null) {
            return null;
        }
        return ((BaseView)actReference.get());
    }

    public abstract M loadModel();
}
