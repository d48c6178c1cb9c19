/*
 * Base activity for every screen that follows the attached mod's state: it hides the title bar and
 * tints the status bar on create. On each resume it fetches the EQ manager and registers this
 * activity as both the manager's activity and its mod state listener, so the subclass now in front
 * receives the add, remove and error callbacks.
 */
package com.quavorio.jblsoundboost2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.quavorio.jblsoundboost2.Interface.ModStateChangeInterface;
import com.quavorio.jblsoundboost2.util.StatusBarUtils;

public class BaseActivity extends Activity implements ModStateChangeInterface {

    /**
     * Null until the first onResume, so subclasses must only use it after calling
     * super.onResume().
     */
    protected MotorolaJblEqManger mMotorolaJblEqManger = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView in a subclass, which is why subclasses call
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatusBarUtils.setWindowStatusBarColor(BaseActivity.this, R.color.sttus_bar_background);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMotorolaJblEqManger = MotorolaJblEqManger.getInstance(BaseActivity.this);
        MotorolaJblEqManger.setActivity(this);
        mMotorolaJblEqManger.setmModStateChangeInterface(this);
    }

    /**
     * Empty default, so subclasses only override the callbacks they need.
     */
    @Override
    public void ModAdd() {

    }

    @Override
    public void ModRemove() {

    }

    @Override
    public void ModErrDevice() {

    }
}
