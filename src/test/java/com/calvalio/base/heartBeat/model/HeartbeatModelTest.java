/*
 * Checks the heartbeat model and its host list. The payload is built the way the annotation
 * implies: every public field marked RequestParamsField is read by reflection into a sorted map.
 * The host-list test follows one SchemaHostList through picking a host for each request type,
 * rotating the last-used host to the front, prepending hosts from a comma-separated string, and
 * switching to the plain-http list.
 */
package com.calvalio.base.heartBeat.model;

import static org.junit.Assert.assertEquals;

import com.calvalio.base.heartBeat.interfaces.RequestParamsField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatModelTest {

    @Test
    public void theMarkedFieldsMakeTheHeartbeatPayload() throws Exception {
        // The supplier gives the interval, here 30000 ms; with null the model falls back to 120000
        // ms.
        DataUpModel model = new DataUpModel(() -> 30000L);
        model.setUid("42");
        model.newLogin_uuid();
        TreeMap<String, String> params = new TreeMap<>();
        for (Field field : DataUpModel.class.getFields()) {
            if (field.isAnnotationPresent(RequestParamsField.class)) {
                params.put(field.getName(), String.valueOf(field.get(model)));
            }
        }

        // Fifteen annotated fields make up the payload, so adding or unmarking one changes this
        // count.
        assertEquals(15, params.size());
        assertEquals("heartbeat", params.get("action_name"));
        assertEquals("42", params.get("uid"));
        assertEquals("30000", params.get("interval_time"));
        assertEquals(model.getLogin_uuid(), params.get("login_uuid"));
        assertEquals(120000L, new DataUpModel(null).getInterval_time());
    }

    @Test
    public void hostListRules() {
        SchemaHostList hosts = new SchemaHostList(new String[]{"http://a", "http://b"}, new String[]{"https://a", "https://b"},
                new String[]{"http://fa"}, new String[]{"https://fa"});
        // Heartbeats take the first https host, while report data takes the first https host from
        // the last pair of arrays given to the constructor.
        assertEquals("https://a", hosts.bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT));
        assertEquals("https://fa", hosts.bestSchemaHost(SchemaHostList.TYPE_REPORT_DATA));
        // The config list puts all https hosts before all http hosts, each group in the order
        // given.
        assertEquals(List.of("https://a", "https://b", "http://a", "http://b"), hosts.getConfigSchemaHostList());

        // rotation: the host used last comes first, the order otherwise kept
        hosts.sortSchemaHosts("HTTPS", "b");
        // The scheme is matched exactly, so "HTTPS" finds nothing and the order stays as it was.
        assertEquals("https://a", hosts.bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT));
        hosts.sortSchemaHosts("https", "b");
        assertEquals(List.of("https://b", "https://a"), hosts.getSchemaHostList());

        // prepend keeps the given order and drops the older copy
        hosts.setHttpList("http://s,http://b", SchemaHostList.TYPE_HEART_BEAT);
        hosts.setHttpsToggle(0);
        assertEquals(List.of("http://s", "http://b", "http://a"), hosts.getSchemaHostList());
        assertEquals("http://s", hosts.bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT));
        // the merged snapshot changes only when rebuilt
        assertEquals("https://a", hosts.bestConfigSchemaHost());
    }
}
