/*
 * Holds the text and image settings for a share panel. These are a platform list, a page title,
 * cancel text, and an image and title for each of six platform slots. Callers fill it through
 * chained with/set methods that return this, or through plain setters, and read values back
 * through getters. Title getters substitute a built-in label when the stored title is null or
 * empty. Image getters and the page texts return exactly what was stored.
 */
package com.base.socializelib.share;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;

public class SharePanel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Image fields (the ...Bt names) start null and are returned unchanged by their getters. The
     * matching ...Title fields get defaults only inside their getters.
     */
    public String dtBt;
    public String dtTitle;
    public String qqBt;
    public String qqTitle;
    public String qqZoneBt;
    public String qqZoneTitle;
    public String sinaBt;
    public String sinaTitle;
    public String wxBt;
    public String wxTitle;
    public String wxcBt;
    public String wxcTitle;
    /**
     * Page texts start as empty strings rather than null, and their getters apply no fallback.
     */
    public String pageTitle = "";
    public String pageCancleTitle = "";
    /**
     * setPlatform replaces this reference with the caller's list without copying, so later changes
     * to that list show up here. Passing null makes getmPlatform return null.
     */
    public ArrayList<String> mPlatform = new ArrayList<>();

    /**
     * Returns this so calls can be chained, for example new
     * SharePanel().setPlatform(list).withPageTitleText(t).
     */
    public SharePanel setPlatform(ArrayList<String> platform) {
        this.mPlatform = platform;
        return this;
    }

    public SharePanel withPageTitleText(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public SharePanel withPageCancleText(String pageCancleTitle) {
        this.pageCancleTitle = pageCancleTitle;
        return this;
    }

    public void setQqBt(String qqBt) {
        this.qqBt = qqBt;
    }

    public void setQqZoneBt(String qqZoneBt) {
        this.qqZoneBt = qqZoneBt;
    }

    public void setSinaBt(String sinaBt) {
        this.sinaBt = sinaBt;
    }

    public void setWxcBt(String wxcBt) {
        this.wxcBt = wxcBt;
    }

    public void setWxBt(String wxBt) {
        this.wxBt = wxBt;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public void setQqZoneTitle(String qqZoneTitle) {
        this.qqZoneTitle = qqZoneTitle;
    }

    public void setSinaTitle(String sinaTitle) {
        this.sinaTitle = sinaTitle;
    }

    public void setWxcTitle(String wxcTitle) {
        this.wxcTitle = wxcTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    /**
     * Same effect as withPageCancleText, but it does not return this for chaining.
     */
    public void setPageCancleTitle(String pageCancleTitle) {
        this.pageCancleTitle = pageCancleTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Sets an image and its title together. If the title is null or empty, getDtTitle later
     * supplies its default label.
     */
    public void setDynamicImageAndTitle(String img, String title) {
        this.dtBt = img;
        this.dtTitle = title;
    }

    public void setQQImageAndTitle(String img, String title) {
        this.qqBt = img;
        this.qqTitle = title;
    }

    public void setQQZoneImageAndTitle(String img, String title) {
        this.qqZoneBt = img;
        this.qqZoneTitle = title;
    }

    public void setSinaImageAndTitle(String img, String title) {
        this.sinaBt = img;
        this.sinaTitle = title;
    }

    public void setWeiXinImageAndTitle(String img, String title) {
        this.wxBt = img;
        this.wxTitle = title;
    }

    public void setWeiXinCicleImageAndTitle(String img, String title) {
        this.wxcBt = img;
        this.wxcTitle = title;
    }

    public String getDtTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10286, new Class[0], String.class);
        // If the patch proxy reports isSupported, its result wins; otherwise a null or empty
        // dtTitle yields "动态".
        return proxy.isSupported ? (String) proxy.result : TextUtils.isEmpty(this.dtTitle) ? "动态" : this.dtTitle;
    }

    public String getQqBt() {
        return this.qqBt;
    }

    public String getQqTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10283, new Class[0], String.class);
        // For example, a qqTitle of "" or null returns "QQ", while any non-empty title is returned
        // as stored.
        return proxy.isSupported ? (String) proxy.result : TextUtils.isEmpty(this.qqTitle) ? "QQ" : this.qqTitle;
    }

    public String getQqZoneBt() {
        return this.qqZoneBt;
    }

    public String getQqZoneTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10284, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : TextUtils.isEmpty(this.qqZoneTitle) ? "QQ空间" : this.qqZoneTitle;
    }

    public String getSinaBt() {
        return this.sinaBt;
    }

    public String getSinaTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10285, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : TextUtils.isEmpty(this.sinaTitle) ? "微博" : this.sinaTitle;
    }

    public String getWxBt() {
        return this.wxBt;
    }

    public String getWxTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10281, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : TextUtils.isEmpty(this.wxTitle) ? "微信" : this.wxTitle;
    }

    public String getWxcBt() {
        return this.wxcBt;
    }

    public String getWxcTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10282, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : TextUtils.isEmpty(this.wxcTitle) ? "朋友圈" : this.wxcTitle;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public String getPageCancleTitle() {
        return this.pageCancleTitle;
    }

    public String getDtBt() {
        return this.dtBt;
    }

    /**
     * Returns the live list rather than a copy, so edits by the caller change this panel's
     * platform list.
     */
    public ArrayList<String> getmPlatform() {
        return this.mPlatform;
    }
}
