/*
 * Creates one TimetableService with the utility and returns that same instance on every call.
 */
package cymenia.timetable.service;

public class ServiceUtility implements ITimetableServiceUtility {

    @Override
    public ITimetableService getTimetableService() {
        return this.timetableService;
    }

    private TimetableService timetableService = new TimetableService();
}
