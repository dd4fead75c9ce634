// Stand-in for ical4android's TaskProvider: the content provider authorities of the task apps that tasks sync with.
package at.bitfire.ical4android;

public class TaskProvider {

    public enum ProviderName {
        OpenTasks("org.dmfs.tasks");

        public final String authority;

        ProviderName(String authority) {
            this.authority = authority;
        }
    }
}
