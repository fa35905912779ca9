/*
 * Jigsaw pages add themselves to BaseActivity.PAGES, so back handling and close-all count them,
 * and then initData runs prepareJigsaw and start. start fetches the page description from the API
 * hosts and caches it in ViewCache. It then adds one view per component to the container and
 * registers each component by id. The shared EventManager singleton is pointed at this page after
 * each render and on every onResume, so clicks reach the page in front.
 */
package com.calvalio.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.EventManager;
import com.base.jigsaw.event.IEvent;
import com.base.jigsaw.parser.ComponentBean;
import com.base.jigsaw.parser.PageBean;
import com.base.jigsaw.ui.IRequest;
import com.base.jigsaw.view.base.BaseView;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.ResourceUtil;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import okhttp3.Request;

/**
 * Jigsaw engine: shows a page the server describes (GET /api/jigsaw/page with name and uid,
 * answered with a PageBean) as one view per component, and runs the EventPool event a clicked
 * component names.
 */
public abstract class GSCActivity extends Activity implements IEvent {

    /**
     * Maps component id to component and uses the same ids as each view's tag. With a duplicate id
     * the later component overwrites the earlier entry, but both views are still added.
     */
    private final HashMap<String, ComponentBean> methodHashMap = new HashMap<>();
    private LinearLayout container;
    private View loadingView;
    private TextView errorView;

    public abstract int getLayoutResId();

    /**
     * Registers the page's events, then prepares and starts the jigsaw.
     */
    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares BaseActivity's PAGES list, so the back handling in BaseActivity and closeAllPages
        // both include jigsaw pages.
        BaseActivity.PAGES.add(this);
        Router.getInstance().inject(this);
        setContentView(getLayoutResId());
        // initData must call prepareJigsaw before start, because render uses container and onError
        // uses errorView, and both are found there.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a page above this one closes, resuming takes back the singleton's context and
        // component map for this page.
        useEventManager();
    }

    @Override
    protected void onDestroy() {
        BaseActivity.PAGES.remove(this);
        super.onDestroy();
    }

    /**
     * Finds the page's views and shows the loading state.
     */
    public void prepareJigsaw() {
        container = findViewById(ResourceUtil.getId(this, "ll_gsc_jigsaw_container"));
        loadingView = findViewById(ResourceUtil.getId(this, "pb_gsc_jigsaw_loading"));
        errorView = findViewById(ResourceUtil.getId(this, "tv_gsc_jigsaw_error"));
        // The loading view stays visible until onLoadFinished; neither path in start hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the page named pageName for uid and shows it. A page the server does not give goes
     * to onError.
     */
    public void start(final String pageName, String uid, final IRequest request) {
        HttpClientUtils.doGet(GSCBaseConfig.getInstance().getApiUrls())
                .setRequestPath("/api/jigsaw/page")
                .setParams("name", pageName)
                .setParams("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Request req, String data) {
                        // Gson throws JsonSyntaxException on malformed text, and nothing here
                        // catches it. The page is cached under pageName before it is rendered.
                        PageBean pageBean = new Gson().fromJson(data, PageBean.class);
                        ViewCache.getInstance().addParserView(pageName, pageBean);
                        render(pageBean);
                        // Called after render, so the caller sees the views already in place.
                        request.onSuccess();
                    }

                    @Override
                    public void onError(Request req, HttpException e) {
                        // Shows the exception's message in errorView, then tells the caller the
                        // load failed.
                        GSCActivity.this.onError(e.getMessage());
                        request.onFailure();
                    }
                });
    }

    private void render(PageBean pageBean) {
        // Components become views in list order. "image" always shows the fixed gsc_jigsaw_image
        // drawable, "button" becomes a Button, and any other type becomes a TextView with the
        // component's text. For example, types [text, button] stack a TextView above a Button.
        for (ComponentBean component : pageBean.getComponents()) {
            View view;
            if ("image".equals(component.getType())) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(getResources().getIdentifier("gsc_jigsaw_image", "drawable", getPackageName()));
                view = imageView;
            } else {
                TextView textView = "button".equals(component.getType()) ? new Button(this) : new TextView(this);
                textView.setText(component.getText());
                view = textView;
            }
            view.setTag(component.getId());
            container.addView(view);
            methodHashMap.put(component.getId(), component);
            // Only components that name a method get a click binding; the others are display only.
            if (component.getMethod() != null) {
                EventManager.getInstance(this).bindEvent(new BaseView(view), EventManager.CLICK_TYPE_CLICK, this);
            }
        }
        // Hands the filled map to the singleton, which was pointed at this page in onResume before
        // the views existed.
        useEventManager();
    }

    /**
     * The one EventManager serves the page in front: its components and its context.
     */
    private void useEventManager() {
        EventManager eventManager = EventManager.getInstance(this);
        // The singleton holds this activity in its context field until another page repoints it or
        // release clears the singleton.
        eventManager.context = this;
        eventManager.setMethodHashMap(methodHashMap);
    }

    public void onLoadFinished() {
        loadingView.setVisibility(View.GONE);
    }

    public void onError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBack(BaseEvent event) {
    }

    public void closeAllPages() {
        // Iterates a copy, because each page removes itself from PAGES when it is destroyed.
        for (Activity page : new ArrayList<>(BaseActivity.PAGES)) {
            page.finish();
        }
    }

    /**
     * Drops the jigsaw singletons; the next page makes them again.
     */
    public void release() {
        EventManager.eventManager = null;
        ViewCache.getInstance().destroy();
        ViewCache.INSTANCE = null;
    }
}
