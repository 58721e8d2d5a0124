/*
 * Checks that the JSON factories choose the concrete class from a discriminator.
 * SearchResult.fromString uses its type field, and BodyStatusDetail.fromJson uses the StatusType
 * passed in, falling back to the plain base class when that type is not known.
 */
package cn.belvatix.be.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.BodyStatusDetail;
import cn.belvatix.be.model.bodystatus.SexInfo;
import cn.belvatix.be.model.panax.posts.PanaxPosts;

import com.google.gson.JsonParseException;

import org.junit.Test;

public class DeserializerTest {

    @Test
    public void searchResultItemsFollowTheTypeField() {
        // The test expects type 1 to make each result item a PanaxPosts.
        SearchResult result = SearchResult.fromString("{\"type\":1,\"total\":1,\"result\":[{\"id\":7,\"title\":\"t\"}]}");
        PanaxPosts post = (PanaxPosts) result.getResult().get(0);
        assertEquals("t", post.getTitle());

        // The three failure cases differ: empty input gives null, an unknown type throws
        // JsonParseException, and a missing type throws NullPointerException.
        assertNull(SearchResult.fromString(""));
        try {
            SearchResult.fromString("{\"type\":99}");
            fail("unknown type parsed");
        } catch (JsonParseException expected) {
        }
        try {
            SearchResult.fromString("{\"total\":1}");
            fail("missing type parsed");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void bodyStatusDetailClassFollowsTheStatusType() {
        BodyStatusDetail sex = BodyStatusDetail.fromJson(BodyStatus.StatusType.SEX, "{\"type\":2,\"value\":1}");
        assertEquals(SexInfo.SexType.UNPROTECTED.getValue(), ((SexInfo) sex).getType());

        // -1 matches no status type here, so the test expects the base class back with its value
        // field still read.
        BodyStatusDetail unknown = BodyStatusDetail.fromJson(BodyStatus.StatusType.fromValue(-1), "{\"type\":2,\"value\":1}");
        assertSame(BodyStatusDetail.class, unknown.getClass());
        assertEquals(1, unknown.getValue());
    }
}
