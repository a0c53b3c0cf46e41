package schedules.main;

import java.util.LinkedList;

/**
 * A SCHEDULE-PD found in the inp, with the names of the week schedules in its WEEK-SCHEDULES list.
 */
public class AnnualSchedule {

	String name;
	LinkedList<String> weekSchedules;
}
