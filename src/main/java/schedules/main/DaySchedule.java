package schedules.main;

/**
 * A DAY-SCHEDULE-PD found in the inp, known by its name.
 */
public class DaySchedule {

	String name;
}
