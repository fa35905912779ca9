/*
 * Wires clicks on rendered views to named events held in EventPool. bindEvent puts a click
 * listener on the native view. A click looks up the ComponentBean stored under the view's tag in
 * methodHashMap and finds the BaseEvent registered under its method name. It then posts a
 * main-thread task that calls that event, then the report event if one exists, then the caller's
 * callback. methodHashMap must be set before any click arrives.
 */
package com.base.jigsaw.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.base.jigsaw.parser.ComponentBean;
import com.base.jigsaw.parser.MethodBean;
import com.base.jigsaw.parser.TrackData;
import com.base.jigsaw.view.base.BaseView;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    public static final int CLICK_TYPE_CLICK = 1;
    public static final int CLICK_TYPE_LONG = 2;
    public View.OnClickListener onClickListener;
    /**
     * Bound to the main looper, so event calls always run as separate messages on the UI thread.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public Context context;

    public EventManager(Context context) {
        this.context = context;
    }

    public HashMap<String, ComponentBean> getMethodHashMap() {
        return methodHashMap;
    }

    public void setMethodHashMap(HashMap<String, ComponentBean> methodHashMap) {
        this.methodHashMap = methodHashMap;
    }

    public HashMap<String, ComponentBean> methodHashMap;

    /**
     * Only CLICK_TYPE_CLICK attaches a listener; any other type leaves the view untouched.
     * onClickListener is overwritten on each call.
     */
    public void bindEvent(BaseView baseView, int clickType, IEvent iEvent) {
        if (clickType == CLICK_TYPE_CLICK) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    event(view, iEvent);
                }
            };
            baseView.getNativeView().setOnClickListener(onClickListener);
        }
    }

    private void event(View view, IEvent iEvent){
        // The view's tag must be a key in methodHashMap; both lookups read the same entry.
        final MethodBean methodBean = getMethodHashMap().get(view.getTag()).getMethod();
        final TrackData trackData = getMethodHashMap().get(view.getTag()).getTrackData();
        if (methodBean == null) {
            return;
        }
        String methodName = methodBean.getName();
        Map<String, BaseEvent> eventMap = EventPool.getInstance().getEventMap();
        if (eventMap == null || eventMap.isEmpty()) {
            return;
        }

        // Looked up now but null-checked inside the task, so an unregistered method name posts a
        // task that does nothing.
        final BaseEvent baseEvent = eventMap.get(methodName);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (baseEvent != null) {
                    baseEvent.call(context,methodBean.getParameters(),trackData);
                    // Reporting follows every handled event, with null parameters and the same
                    // track data, and runs before the callback.
                    BaseEvent reportEvent = EventPool.getInstance().getEventMap().get(EventPool.REPORT_EVENT);
                    if (reportEvent != null) {
                        reportEvent.call(context,null,trackData);
                    }

                    iEvent.callBack(baseEvent);
                }
            }
        });
    }

    public static EventManager eventManager;

    /**
     * The activity passed in the latest call becomes the context.
     */
    public static EventManager getInstance(final Activity activity) {
        synchronized (EventManager.class) {
            if (eventManager == null) {
                eventManager = new EventManager(activity);
            }
            // The context is replaced even on an existing instance, and queued tasks read it when
            // they run, so they use the newest activity.
            eventManager.context = activity;
        }
        return eventManager;
    }
}
