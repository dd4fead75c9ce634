/*
 * Tests the SDK's helper classes one at a time under Robolectric, with no push server: the XML
 * settings store, the file helpers, the JSON serializer, the error log, the service starter, and
 * two parsers, one for JSON push messages and one for data SMS bodies. Files go under the
 * application's files folder. The service test reads the shadow application's queue of started
 * services and fills the shadow activity manager's list of running services. No test relies on
 * calls made by another.
 */
package com.welverex.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welverex.push.engine.LogEngine;
import com.welverex.push.error.ErrorInfo;
import com.welverex.push.error.PushException;
import com.welverex.push.sdk.client.PushMessage;
import com.welverex.push.sdk.connect.MessageParser;
import com.welverex.push.sdk.connect.PduParser;
import com.welverex.push.sdk.connect.ServiceStarter;
import com.welverex.push.sdk.model.PushInfo;
import com.welverex.push.sdk.service.MmsService;
import com.welverex.push.storage.XmlFileStore;
import com.welverex.push.util.file.FileUtils;
import com.welverex.push.util.format.JsonUtils;
import com.welverex.push.util.log.LogUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The websocket push SDK's settings, files, log, service start and parsers. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    /**
     * Robolectric's application; every file these tests write sits under its files folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A plain object for JsonUtils. The name field is set, and the empty field stays null so the
     * test can check that null fields are left out. The messages list holds PushMessage objects so
     * the test can check that they become nested JSON objects.
     */
    static class Batch {
        String name = "b";
        String empty = null;
        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
    }

    @Test
    public void xmlFileStoreReplacesValuesAndKeepsAnExistingFile() {
        String dir = new File(app.getFilesDir(), "push").getPath();
        XmlFileStore store = new XmlFileStore(dir, "settings.xml");
        // A key that was never set reads as null.
        assertNull(store.getValue("serverUrl"));
        store.setValue("serverUrl", "a:1");
        // A second set of the same key replaces the first value rather than adding a second entry.
        store.setValue("serverUrl", "b:2");
        store.setValue("other", "x");

        // A fresh store on the same folder and file sees both keys. So values are written to the
        // file, and opening an existing file keeps its content.
        XmlFileStore again = new XmlFileStore(dir, "settings.xml");
        assertEquals("b:2", again.getValue("serverUrl"));
        assertEquals("x", again.getValue("other"));
    }

    @Test
    public void fileUtilsCreatesInNewFolderReadsAndSplits() throws Exception {
        // The folder a/b does not exist yet, so createFile has to make it.
        String dir = new File(app.getFilesDir(), "a/b").getPath();
        File file = FileUtils.createFile(dir, "f.txt");
        assertTrue(file.exists());
        Files.write(file.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        assertEquals("data", new String(FileUtils.readFile(file.getPath()), StandardCharsets.UTF_8));
        // An empty file name gives null instead of a file.
        assertNull(FileUtils.createFile(dir, ""));

        FileUtils.deleteFile(file.getPath());
        // Reading a deleted file gives null rather than throwing.
        assertNull(FileUtils.readFile(file.getPath()));
        // splitPath cuts at the last slash: "a/b/c.txt" gives path "a/b", without the slash, and
        // name "c.txt".
        assertEquals("a/b", FileUtils.splitPath("a/b/c.txt").get("path"));
        assertEquals("c.txt", FileUtils.splitPath("a/b/c.txt").get("name"));
    }

    @Test
    public void jsonUtilsExpandsPushMessagesAndLeavesOutNulls() throws Exception {
        Batch batch = new Batch();
        PushMessage message = new PushMessage();
        message.setMsgId("m1");
        batch.messages.add(message);

        JSONObject json = new JSONObject(JsonUtils.toJson(batch));
        assertEquals("b", json.getString("name"));
        // The null field is absent from the JSON, not written as a JSON null.
        assertFalse(json.has("empty"));
        assertEquals("m1", json.getJSONArray("messages").getJSONObject(0).getString("msgId"));

        // One null element makes toJson return null for the whole object, not a partial string.
        batch.messages.add(null);
        assertNull(JsonUtils.toJson(batch));
    }

    @Test
    public void logUtilsWritesOnlyFlaggedErrorsToTheLog() throws Exception {
        // The last ErrorInfo argument decides whether anything is written; with false nothing
        // reaches the log, so its length stays 0 (File.length also gives 0 if the file was never
        // made).
        LogUtils.logException(app, "push", new PushException(new ErrorInfo(7, "lost", false)), false);
        File log = new File(app.getFilesDir(), LogEngine.FILE_NAME);
        assertEquals(0, log.length());

        LogUtils.logException(app, "push", new PushException(new ErrorInfo(8, "refused", true)), false);
        // The whole log, trimmed, parses as one JSON record. So the first call added nothing, and
        // this call wrote the code and the message.
        JSONObject record = new JSONObject(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim());
        assertEquals(8, record.getInt("code"));
        assertEquals("refused", record.getString("message"));
    }

    @Test
    public void serviceStarterStartsTheServiceUnlessItRuns() {
        // Empties the queue of services started so far, so the next read sees only the service the
        // starter starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the app's start started
        }
        ServiceStarter.getInstance(app).ensureServiceRunning();
        assertEquals(MmsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With MmsService listed as running, ensureServiceRunning starts nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MmsService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ServiceStarter.getInstance(app).ensureServiceRunning();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void messageParserReadsFieldsUntilOneHasTheWrongType() throws Exception {
        PushMessage message = MessageParser.parse(new JSONObject("{\"appPk\":\"p\",\"mId\":\"m\",\"nId\":3,"
                + "\"ordered\":true,\"intentAction\":[\"a1\",\"a2\"],\"mContent\":\"c\"}"));
        assertEquals("p", message.getAppPk());
        assertEquals(3, message.getNotifyId());
        assertTrue(message.isOrdered());
        assertArrayEquals(new String[] {"a1", "a2"}, message.getActions());
        assertEquals("c", message.getMsgContent());

        // Here nId has the wrong type. mId, read before it, is kept, and mTitle, after it, stays
        // null. So parsing stops at the first bad field and keeps what it already read.
        PushMessage partial = MessageParser.parse(new JSONObject("{\"mId\":\"m\",\"nId\":\"x\",\"mTitle\":\"t\"}"));
        assertEquals("m", partial.getMsgId());
        assertNull(partial.getMsgTitle());
    }

    @Test
    public void pduParserReadsBodiesAfterEitherHeader() {
        // The asserts tie key s to the sender, m to the content, n to the notify id and c to the
        // message id.
        String body = "{\"s\":\"10086\",\"m\":\"hello\",\"i\":\"title\",\"t\":\"me\",\"c\":\"id1\",\"n\":5}";
        PushInfo info = PduParser.parse(new Intent().putExtra("pdus", new Object[] {pdu(36, body)}));
        assertEquals("10086", info.getSender());
        assertEquals("hello", info.getMsgContent());
        assertEquals(5, info.getNotifyId());

        // The same body after a 40-byte header instead of a 36-byte one parses too.
        PushInfo other = PduParser.parse(new Intent().putExtra("pdus", new Object[] {pdu(40, body)}));
        assertEquals("id1", other.getMsgId());
        // With no pdus extra, the parser gives null.
        assertNull(PduParser.parse(new Intent()));
    }

    /** A data SMS: a header of this length (bytes 1), the body, one more byte. */
    private static byte[] pdu(int header, String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_8);
        // The array holds the header, the body and one trailing zero byte: a 36-byte header with a
        // 10-byte body makes 47 bytes.
        byte[] pdu = new byte[header + text.length + 1];
        java.util.Arrays.fill(pdu, 0, header, (byte) 1);
        System.arraycopy(text, 0, pdu, header, text.length);
        return pdu;
    }
}
