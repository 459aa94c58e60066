package com.lanlatra.basic.router;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlatra.basic.util.Action;

/**
 * A transparent screen that runs the Action named by its "action" extra, with itself as the
 * Action's first parameter.
 */
@Route(path = "/common/transparent")
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Action action = (Action) Class.forName(getIntent().getStringExtra("action"))
                    .getDeclaredConstructor().newInstance();
            action.execute(this);
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }
}
