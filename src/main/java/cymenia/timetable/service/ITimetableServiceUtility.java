package cymenia.timetable.service;

/**
 * Access to the services of the timetable model.
 */
public interface ITimetableServiceUtility {

    public ITimetableService getTimetableService();
}
