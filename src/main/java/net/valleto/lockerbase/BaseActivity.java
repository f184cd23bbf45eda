/*
 * Reports page visits to Tracker under a page name read from a runtime PageName annotation on the
 * concrete class. onCreate stamps the start time and sends "page_enter", onResume and onPause are
 * forwarded to Tracker, and onBackPressed sends the time spent on the page.
 */
package net.valleto.lockerbase;

import android.app.Activity;
import android.os.Bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.valleto.event.Tracker;

public class BaseActivity extends Activity {

	private String mPageName;
    private long mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTime = System.currentTimeMillis();
        Tracker.onEvent(this, getPage(), "page_enter");
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event name is the number of milliseconds since onCreate, as decimal text: created at
        // 1000 and back pressed at 4500 gives "3500".
        Tracker.onEvent(this, getPage(), ((System.currentTimeMillis() - mTime)+""));
    }

    /**
     * Caches the name on the first call; getClass() finds the subclass's own annotation, and a
     * class without one is reported as "page".
     */
    protected String getPage() {

        if (mPageName != null) {
            return mPageName;
        }

        PageName pageName = getClass().getAnnotation(PageName.class);
        if (pageName != null) {
            mPageName = pageName.value();
        } else {
            mPageName = "page";
        }

        return mPageName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {
        public String value();
    }
}
