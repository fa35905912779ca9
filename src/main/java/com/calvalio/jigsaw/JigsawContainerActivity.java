/*
 * Hosts a jigsaw page inside a GSCActivity. initData registers four named events in the shared
 * EventPool, prepares the jigsaw and starts loading the page named by the routed jigsawName for
 * the current uid. Both load outcomes end in onLoadFinished, while onError can route to
 * failureRoute. callBack then reacts to close events raised by the page, and both close paths tell
 * routeProcessService the flow has finished.
 */
package com.calvalio.jigsaw;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.EventPool;
import com.base.jigsaw.ui.IRequest;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCActivity;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.jigsaw.event.CloseEvent;
import com.calvalio.jigsaw.event.CloseAllEvent;
import com.calvalio.jigsaw.event.JumpEvent;
import com.calvalio.jigsaw.event.ReportEvent;

/**
 * 拼图base容器
 */
public class JigsawContainerActivity extends GSCActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Autowired
    public String jigsawName;
    @Autowired
    public String failureRoute;
    @Autowired
    public RouteProcessService routeProcessService;

    @Override
    public int getLayoutResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13366, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (int) result.result;
        }
        return ResourceUtil.getLayoutId(this, "gsc_activity_jigsaw");
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13367, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registered before prepareJigsaw and start, so the event names exist before the page
        // loads and can raise them.
        EventPool.getInstance().addEvent("closeAllEvent", new CloseAllEvent());
        EventPool.getInstance().addEvent("closeEvent", new CloseEvent());
        EventPool.getInstance().addEvent("jumpEvent", new JumpEvent());
        EventPool.getInstance().addEvent("reportEvent", new ReportEvent());
        prepareJigsaw();
        // The uid is read from UpDataModel at the moment loading starts; jigsawName is passed on
        // exactly as routed.
        start(jigsawName, UpDataModel.getUid(), new IRequest() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13371, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                JigsawContainerActivity.this.onLoadFinished();
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13372, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Failure ends loading the same way as success; routing away on error is left to
                // onError.
                JigsawContainerActivity.this.onLoadFinished();
            }
        });
    }


    @Override
    public void onError(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 13368, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Base error handling always runs first; navigation happens only when a failure route was
        // routed in, so null or "" just stays on this screen.
        super.onError(message);
        if (TextUtils.isEmpty(failureRoute)) {
            return;
        }
        Router.getInstance().build(failureRoute).navigation(this);
    }

    @Override
    public void callBack(BaseEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 13369, new Class[]{BaseEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // CloseEvent closes only this activity before the finish notice is sent.
        if (event instanceof CloseEvent) {
            finish();
            routeProcessService.notifyFinish();
        }
        // Checked with a separate if, not else-if, so an event matching both types would run both
        // branches.
        if (event instanceof CloseAllEvent) {
            // closeAllPages and release both run before routeProcessService is told the flow has
            // finished.
            closeAllPages();
            release();
            routeProcessService.notifyFinish();
        }
    }


}
