/*
 * Drives the task module the way the mail app would: it creates and reads tasks through the
 * BusinessFactory proxies, then checks lists, participants, alarms and notifications. Before each
 * test, init() sets up the module on that test's Robolectric Application. The static moduleApp
 * keeps the first test's Application, because that is where the module keeps scheduling alarms and
 * posting notifications. Tests run in ascending name order, so the alarm test runs first, and its
 * own Application is that one. Tests find their tasks by title with taskTitled, so each test uses
 * a title no other test uses.
 */
package com.jalnovia.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.IWoMailBusiness;
import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.data.constant.Status;
import com.melletix.k9.mail.Address;
import com.melletix.k9.provider.WoMailContactProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task module as the mail app uses it: a mail made a task, a participant picked, a reminder
 * picked for a new task.
 * The module's services (BusinessFactory) are made once per process and keep the Application of
 * that moment, as on a device; Robolectric gives each test a new Application, so the reminder, which
 * goes through the module's own AlarmManager and NotificationManager, is checked first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskModuleTest {

    /**
     * The Application Robolectric made for the current test, which is replaced before every test.
     */
    private Context app;
    /** The Application that the module's services keep: that of the first test of the process. */
    private static Context moduleApp;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // The static field outlives each test's Application, so only the first test of the process
        // sets it.
        if (moduleApp == null) {
            moduleApp = app;
        }
        // As WoMailApplication.onCreate does
        WoTaskApplication.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans the TODY status list and returns the first task whose title matches. If none matches,
     * it throws an AssertionError that names the title, so a missing task fails the test with a
     * readable message instead of a NullPointerException.
     */
    private static Task taskTitled(String title) {
        for (Task task : ((ITaskBusiness) BusinessFactory.getProxy(ITaskBusiness.class)).getTaskList(Status.TODY)) {
            if (title.equals(task.getTitle())) {
                return task;
            }
        }
        throw new AssertionError("no task " + title);
    }

    @Test
    public void deletingATaskCancelsItsReminder() {
        ITaskBusiness tasks = BusinessFactory.getProxy(ITaskBusiness.class);
        // The fourth argument lies 3,600,000 ms (one hour) ahead. The count check below relies on
        // this creation having scheduled exactly one alarm.
        tasks.create("Water the plants", "", 0, System.currentTimeMillis() + 3600000, false, new ArrayList<String>());
        // This reads the module's AlarmManager, not this test's, because the module's services
        // still hold the first Application.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) moduleApp.getSystemService(Context.ALARM_SERVICE));
        // Earlier tests may have left alarms in that same manager, so the check after deleting is
        // relative to this count.
        int scheduled = alarms.getScheduledAlarms().size();

        tasks.deletedTask(taskTitled("Water the plants").getGuid());
        assertEquals(scheduled - 1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void mailForwardedToTaskShowsInTheTaskList() {
        // A bare Activity serves only as the starting point, so the intent it starts can be read
        // back.
        Activity mail = Robolectric.buildActivity(Activity.class).setup().get();
        // As MailDetailActivity does for its mail
        NewTaskActivity.actionForwardToTask(mail, "<m1@mail.example>", "Quarterly report",
                "<p>Please review</p>", true, new ArrayList<String>());
        // This is the intent that actionForwardToTask started from the mail activity.
        Intent newTaskIntent = shadowOf(mail).getNextStartedActivity();
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class, newTaskIntent).setup().get();
        // The HTML body arrives in the content field without its tags. The text is trimmed so that
        // surrounding whitespace does not matter.
        assertEquals("Please review", ((EditText) newTask.findViewById(R.id.activity_newtask_content)).getText().toString().trim());

        newTask.findViewById(R.id.actionbar_new_btn).performClick();
        // A successful save closes the new-task screen.
        assertTrue(newTask.isFinishing());
        assertTrue(((IWoMailBusiness) BusinessFactory.getProxy(IWoMailBusiness.class)).existTaskAsMail("<m1@mail.example>"));

        // After saving, the screen starts TaskListActivity, which this test then builds from the
        // same intent.
        Intent listIntent = shadowOf(newTask).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), listIntent.getComponent().getClassName());
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, listIntent).setup().get();
        // Runs the work posted to the main looper, so the list's adapter is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter today = ((ListView) list.findViewById(R.id.fragment_tasktab_listview)).getAdapter();
        Task shown = null;
        // If several rows share the title, the last one wins. If none matches, shown stays null
        // and the next line fails with a NullPointerException.
        for (int i = 0; i < today.getCount(); i++) {
            if ("Quarterly report".equals(((Task) today.getItem(i)).getTitle())) {
                shown = (Task) today.getItem(i);
            }
        }
        assertEquals("<m1@mail.example>", shown.getMailGuid());
        // The true passed to actionForwardToTask is expected to come back as the task's star flag.
        assertTrue(shown.isStars());
    }

    @Test
    public void participantPickedFromTheMailContactsJoinsTheTask() {
        // The mail core keeps the people it mails with as mail contacts
        WoMailContactProvider.getInstance(app).insertContact(new Address("li.lei@mail.example", "Li Lei"));
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
        GridView vistors = newTask.findViewById(R.id.view_newtask_vistor_grid);
        // The last grid cell is the add button, so its position is count - 1. That value is passed
        // as both the position and the id.
        int add = vistors.getAdapter().getCount() - 1;
        vistors.performItemClick(null, add, add);

        // Tapping the add cell asks for a result from a picker that belongs to the mail app,
        // reached by action and class name.
        ShadowActivity.IntentForResult pick = shadowOf(newTask).getNextStartedActivityForResult();
        assertEquals("com.jalnovia.mail.action.VISTOR_SELECT", pick.intent.getAction());
        assertEquals("com.jalnovia.mail.ui.mainpage.activity.GroupMemberSelectActivity",
                pick.intent.getComponent().getClassName());
        // This gives the result the picker would give: the chosen addresses under vistor_emails.
        shadowOf(newTask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("vistor_emails", new ArrayList<String>(Arrays.asList("li.lei@mail.example"))));
        shadowOf(Looper.getMainLooper()).idle();
        // One participant plus the add cell makes two cells, with the participant first at index
        // 0.
        assertEquals(2, vistors.getAdapter().getCount());
        assertEquals("Li Lei", ((Vistor) vistors.getAdapter().getItem(0)).getName());

        ((EditText) newTask.findViewById(R.id.activity_newtask_title)).setText("Plan the trip");
        newTask.findViewById(R.id.actionbar_new_btn).performClick();
        Task task = taskTitled("Plan the trip");
        // The saved task keeps the picked address as its only participant.
        assertEquals(Arrays.asList("li.lei@mail.example"),
                ((IVistorBusiness) BusinessFactory.getProxy(IVistorBusiness.class)).getVistorListEmail(task.getGuid()));
    }

    @Test
    public void alarmOfAReminderPickedForANewTaskShowsTheTaskNotification() throws Exception {
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
        ((EditText) newTask.findViewById(R.id.activity_newtask_title)).setText("Call back");
        // The reminder row opens a date dialog. Confirming the date opens a time dialog.
        newTask.findViewById(R.id.view_newtask_remind_ll).performClick();
        Calendar at = Calendar.getInstance();
        // The reminder is set for tomorrow, so it lies in the future whenever the test runs.
        at.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date dialog's click handler run, which shows the time dialog that is read next.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        newTask.findViewById(R.id.actionbar_new_btn).performClick();
        Task task = taskTitled("Call back");
        // The expected reminder is tomorrow at 09:30:00. Calendar.getInstance left the
        // milliseconds of at uncleared, so the comparison below is in whole seconds.
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        long remindAt = task.getRemindAt();
        assertEquals(at.getTimeInMillis() / 1000, remindAt / 1000);

        // Here app is the module's Application, because this test sorts first by name.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm the module scheduled must fire exactly at the stored reminder time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(remindAt, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent acts as if the alarm fired. Idling the looper then
        // lets the receiver build the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder notification is expected under id 0.
        Notification reminder = shadowOf(notifications).getNotification(0);
        assertEquals("您的任务提醒时间到了", reminder.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification is expected to open the task list.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(TaskListActivity.class.getName(), open.getComponent().getClassName());
    }
}
