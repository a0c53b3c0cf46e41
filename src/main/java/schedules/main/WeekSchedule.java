package schedules.main;

import java.util.LinkedList;

/**
 * A WEEK-SCHEDULE-PD found in the inp, with the names of the day schedules in its DAY-SCHEDULES list.
 */
public class WeekSchedule {

	String name;
	LinkedList<String> daySchedules;
}
