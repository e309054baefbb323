/*
 * Robolectric test of CollectDao on the test application. It inserts four favorites that differ
 * only in channel, type or user. It checks that the channel/type/user selection returns just the
 * matching row, with its id and content. It then deletes that row and checks that the other user's
 * row in the same channel is still there.
 */
package com.database.collect.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.database.collect.CollectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectDaoTest {
    /**
     * Selection for the list query; the args fill channel, type and user, in that order.
     */
    private static final String LIST_SELECTION = "channelId=? and type=? and userId=?";

    private static CollectItem item(String channelId, int type, String userId, String typeId) {
        CollectItem item = new CollectItem();
        item.channelId = channelId;
        item.type = type;
        item.userId = userId;
        item.typeId = typeId;
        // The content is a small JSON object built from typeId, so the returned row can be checked
        // by its text.
        item.content = "{\"expertUserId\":\"" + typeId + "\"}";
        return item;
    }

    @Test
    public void listQueryKeepsToChannelTypeAndUserAndDeleteRemovesTheRow() {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        long mine = dao.insert(item("c1", 1, "u1", "e1"));
        dao.insert(item("c1", 1, "u2", "e1"));
        dao.insert(item("c1", 2, "u1", "e2"));
        dao.insert(item("c2", 1, "u1", "e3"));

        // The type is passed as the string "1" because selection args are strings.
        String[] args = {"c1", "1", "u1"};
        List<CollectItem> rows = dao.query(null, LIST_SELECTION, args, null, null, null, null);
        assertEquals(1, rows.size());
        assertEquals(mine, rows.get(0).id);
        assertEquals("{\"expertUserId\":\"e1\"}", rows.get(0).content);

        // delete returns the number of rows removed, and exactly one is expected.
        assertEquals(1, dao.delete(mine));
        assertTrue(dao.query(null, LIST_SELECTION, args, null, null, null, null).isEmpty());
        assertEquals(1, dao.query(null, "channelId=? and userId=?", new String[]{"c1", "u2"}, null, null, null, null).size());
    }
}
