package copy.google.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;

import copy.google.json.annotations.SerializedName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONTest {

    public static class Bean {
        @SerializedName("host")
        public List<String> hosts;
        @SerializedName("isShowLeftBtn")
        public boolean showLeftBtn;
        public int code;
        public String message;
        public Map<String, String> params;
    }

    @Test
    public void bindsFieldsByCopiedAnnotationOrOwnNameLeniently() {
        Bean bean = new JSON().fromJson("{\"host\":[\"h1\",\"h2\"],\"isShowLeftBtn\":\"true\","
                + "\"code\":\"0\",\"message\":\"ok\",\"params\":{\"n\":1}}", Bean.class);

        assertEquals(Arrays.asList("h1", "h2"), bean.hosts);
        assertTrue(bean.showLeftBtn);
        assertEquals(0, bean.code);
        assertEquals("ok", bean.message);
        assertEquals("1", bean.params.get("n"));
    }

    @Test
    public void emptyTextIsNullAndBadTextThrows() {
        assertNull(new JSON().fromJson("", Bean.class));
        try {
            new JSON().fromJson("not json", Bean.class);
            throw new AssertionError("no exception");
        } catch (JsonSyntaxException expected) {
        }
    }
}
