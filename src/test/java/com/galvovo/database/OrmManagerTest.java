/*
 * Exercises OrmManager's static save, query and delete calls on a small Record table. It rebuilds
 * the singleton between steps, so stored rows must still be readable after a fresh getInstance.
 */
package com.galvovo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The local store (LiteOrm on SQLite) that screens cache their beans in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrmManagerTest {

    @Table("orm_test_record")
    static class Record {
        long id;
        String uid;
        /**
         * The count field is stored in column amount, so queries and ordering name amount, not
         * count.
         */
        @Column("amount")
        int count;

        Record() {
        }

        Record(String uid, int count) {
            this.uid = uid;
            this.count = count;
        }
    }

    /** Drops the singleton so the next getInstance opens the database anew, as a new process would. */
    private static void newManager() throws Exception {
        // Both static fields are set to null by reflection before getInstance builds new ones.
        for (String name : new String[] {"instance", "db"}) {
            Field field = OrmManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        OrmManager.getInstance(RuntimeEnvironment.getApplication(), "");
    }

    @Before
    public void setUp() throws Exception {
        newManager();
        // Empties the table so rows from earlier tests don't change the counts.
        OrmManager.deleteAll(Record.class);
    }

    @Test
    public void savedBeansReadBackThroughNewManager() throws Exception {
        OrmManager.saveAll(Arrays.asList(new Record("7", 300), new Record("8", 100), new Record("it's", 200)));
        newManager();
        // Sorted ascending by amount (100, 200, 300), uid 8 comes first and the 300 row last.
        List<Record> all = OrmManager.queryOrdered(Record.class, "amount");
        assertEquals(3, all.size());
        assertEquals("8", all.get(0).uid);
        assertEquals(300, all.get(2).count);
        // A value holding an apostrophe still finds its row, and an unknown uid gives null.
        assertEquals(200, ((Record) OrmManager.queryFirst(Record.class, "uid = it's")).count);
        assertNull(OrmManager.queryFirst(Record.class, "uid=9"));
    }

    @Test
    public void resaveReplacesAndDeleteWhereRemovesOnlyMatches() {
        OrmManager.save(new Record("7", 1));
        OrmManager.save(new Record("8", 2));
        Record read = (Record) OrmManager.queryFirst(Record.class, "uid=7");
        read.count = 5;
        // Inserting a row that was read back must replace it: there are still two rows, now with
        // count 5.
        OrmManager.insert(read);
        assertEquals(2, OrmManager.queryAll(Record.class).size());
        assertEquals(5, ((Record) OrmManager.queryFirst(Record.class, "uid=7")).count);
        // Removes only uid 7 and leaves the row for 8.
        OrmManager.deleteWhere(Record.class, "uid=7");
        List<Record> left = OrmManager.queryAll(Record.class);
        assertEquals(1, left.size());
        assertEquals("8", left.get(0).uid);
    }
}
