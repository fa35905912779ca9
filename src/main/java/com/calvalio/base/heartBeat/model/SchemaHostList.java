/*
 * Keeps ordered host lists for two request types: heartbeat uses httpList and httpsList, report
 * data uses the two free lists. The head of each list is the host chosen next, and isHttps selects
 * which scheme's list bestSchemaHost and the getters read. setHttpList and setHttpsList move given
 * hosts to the front, while the sort methods rotate a list so a named host leads. httpLists is an
 * HTTPS-then-HTTP snapshot that only getConfigSchemaHostList rebuilds, and the constructor calls
 * it once. The list-mutating helpers are not synchronized themselves, but every method shown here
 * that calls them is.
 */
package com.calvalio.base.heartBeat.model;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

public class SchemaHostList {

    /**
     * Defaults to HTTPS until setHttpsToggle changes it.
     */
    public boolean isHttps = true;
    /**
     * Merged snapshot that bestConfigSchemaHost reads; it becomes stale after the lists change
     * until getConfigSchemaHostList runs again.
     */
    public ArrayList<String> httpLists = new ArrayList<>();
    public LinkedList<String> httpList = new LinkedList<>();
    public LinkedList<String> httpsList = new LinkedList<>();
    /**
     * The two free lists serve TYPE_REPORT_DATA requests.
     */
    public LinkedList<String> httpFreeList;
    public LinkedList<String> httpsFreeList;

    public static final int TYPE_HEART_BEAT = 0;
    public static final int TYPE_REPORT_DATA = 1;

    public SchemaHostList(String[] defaultHttpHosts, String[] defaultHttpsHosts, String[] defaultHttpFreeHosts, String[] defaultHttpsFreeHosts) {
        httpList.addAll(Arrays.asList(defaultHttpHosts));
        httpsList.addAll(Arrays.asList(defaultHttpsHosts));
        httpFreeList = new LinkedList<>();
        httpsFreeList = new LinkedList<>();
        httpFreeList.addAll(Arrays.asList(defaultHttpFreeHosts));
        httpsFreeList.addAll(Arrays.asList(defaultHttpsFreeHosts));
        // Builds httpLists up front so bestConfigSchemaHost has data before any explicit rebuild.
        getConfigSchemaHostList();
    }

    /**
     * 获取最佳 Schema+Host
     */
    public synchronized String bestConfigSchemaHost() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11947, new Class[]{}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns an empty string when no hosts are configured, instead of throwing.
        if (httpLists != null && httpLists.size() > 0) {
            return httpLists.get(0);
        }
        return "";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取最佳 Schema+Host
     */
    public synchronized String bestSchemaHost(int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 11951, new Class[]{int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Unknown types fall through to the heartbeat lists. Calling get(0) on an empty LinkedList
        // throws NoSuchElementException.
        switch (type) {
            case TYPE_REPORT_DATA:
                return isHttps ? httpsFreeList.get(0) : httpFreeList.get(0);
            case TYPE_HEART_BEAT:
            default:
                return isHttps ? httpsList.get(0) : httpList.get(0);
        }
    }

    /**
     * 将 Schema+Host 排序, 使用过的在最前面
     */
    public synchronized void sortSchemaHosts(String schema, String host) {
        if (PatchProxy.proxy(new Object[]{schema, host}, this, changeQuickRedirect, false, 11948, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(host))
            return;
        String schemaHost = schema + "://" + host;
        LinkedList<String> list = null;
        if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "http")) {
            list = httpList;
        } else if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "https")) {
            list = httpsList;
        }
        // Any other scheme leaves list null, so the rotation does nothing.
        rotateUntilHost(list, schemaHost);
    }


    /**
     * 将 Schema+Host 排序, 使用过的在最前面
     */
    public synchronized void sortSchemaFreeHosts(String schema, String host) {
        if (PatchProxy.proxy(new Object[]{schema, host}, this, changeQuickRedirect, false, 11949, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(host))
            return;
        String schemaHost = schema + "://" + host;
        LinkedList<String> list = null;
        if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "http")) {
            list = httpFreeList;
        } else if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "https")) {
            list = httpsFreeList;
        }
        rotateUntilHost(list, schemaHost);
    }

    /**
     * 从队列头部开始, 将队列旋转至 host 处
     */
    public final void rotateUntilHost(LinkedList<String> list, String host) {
        if (PatchProxy.proxy(new Object[]{list, host}, this, changeQuickRedirect, false, 11950, new Class[]{LinkedList.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The loop runs at most size steps, so a missing host returns the list to its starting
        // order. For example, rotating [A,B,C] to C gives [B,C,A], then [C,A,B], and stops there.
        if (null != list) {
            int total = list.size();
            for (int i = 0; i < total; i++) {
                String schemaHost = list.getFirst();
                if (TextUtils.equals(schemaHost, host)) {
                    break;
                } else {
                    list.addLast(schemaHost);
                    list.removeFirst();
                }
            }
        }
    }

    /**
     * 获取 HTTPS 与 HTTP 合并后的主机列表, HTTPS 在前
     */
    public synchronized ArrayList<String> getConfigSchemaHostList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11946, new Class[]{}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList<String>) proxyResult.result;
        }
        // Clearing first stops repeated calls from adding duplicates.
        httpLists.clear();
        if (httpsList != null && httpsList.size() > 0)
            httpLists.addAll(httpsList);
        if (httpList != null && httpList.size() > 0)
            httpLists.addAll(httpList);
        return httpLists;
    }

    /**
     * 获取免流对应主机列表
     */
    public synchronized ArrayList<String> getSchemaFreeHostList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11945, new Class[]{}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList<String>) proxyResult.result;
        }
        // Returns a copy, so callers cannot reorder the internal list through it.
        return isHttps ? new ArrayList<>(httpsFreeList) : new ArrayList<>(httpFreeList);
    }

    /**
     * 获取对应主机列表
     */
    public synchronized ArrayList<String> getSchemaHostList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11944, new Class[]{}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList<String>) proxyResult.result;
        }
        return isHttps ? new ArrayList<>(httpsList) : new ArrayList<>(httpList);
    }

    /**
     * 设置 HTTP 对应的主机列表
     */
    public synchronized SchemaHostList setHttpList(String hosts, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hosts, type}, this, changeQuickRedirect, false, 11942, new Class[]{String.class, Integer.TYPE}, SchemaHostList.class);
        if (proxyResult.isSupported) {
            return (SchemaHostList) proxyResult.result;
        }
        // Any other type is ignored. Returning this lets calls be chained.
        switch (type) {
            case TYPE_HEART_BEAT:
                prependHosts(httpList, hosts);
                break;
            case TYPE_REPORT_DATA:
                prependHosts(httpFreeList, hosts);
                break;
        }
        return this;
    }

    /**
     * 设置 HTTPS 对应的主机列表
     */
    public synchronized SchemaHostList setHttpsList(String hosts, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hosts, type}, this, changeQuickRedirect, false, 11943, new Class[]{String.class, Integer.TYPE}, SchemaHostList.class);
        if (proxyResult.isSupported) {
            return (SchemaHostList) proxyResult.result;
        }
        switch (type) {
            case TYPE_HEART_BEAT:
                prependHosts(httpsList, hosts);
                break;
            case TYPE_REPORT_DATA:
                prependHosts(httpsFreeList, hosts);
                break;
        }
        return this;
    }

    /**
     * Only the value 1 enables HTTPS; every other value selects HTTP.
     */
    public synchronized void setHttpsToggle(int toggle) {
        switch (toggle) {
            case 1:
                isHttps = true;
                break;
            case 0:
            default:
                isHttps = false;
                break;
        }
    }

    public synchronized String getSchema(String httpString, String httpsString) {
        return isHttps ? httpsString : httpString;
    }

    /**
     * 将逗号分隔的 host 按原顺序添加至队列头部
     */
    public final void prependHosts(LinkedList<String> list, String hosts) {
        if (PatchProxy.proxy(new Object[]{list, hosts}, this, changeQuickRedirect, false, 11952, new Class[]{LinkedList.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Walks the hosts from last to first so they land in their given order. For example, "a,b"
        // on [b,c] removes b and prepends it, giving [b,c], then prepends a, giving [a,b,c]. Each
        // host is kept once, and a null hosts string throws on split.
        String[] hostsSplit = hosts.split(",");
        int length = hostsSplit.length;
        for (int i = length - 1; i >= 0; i--) {
            if (list.contains(hostsSplit[i]))
                list.remove(hostsSplit[i]);
            list.addFirst(hostsSplit[i]);
        }
    }

}
