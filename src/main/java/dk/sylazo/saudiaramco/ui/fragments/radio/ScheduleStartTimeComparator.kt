/*
 * Sorts schedules by start_time in ascending order; compareValues places null values before
 * non-null ones.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

import dk.sylazo.saudiaramco.data.RadioModel

class ScheduleStartTimeComparator: Comparator<RadioModel.Schedule> {
    override fun compare(a: RadioModel.Schedule, b: RadioModel.Schedule): Int {
        return compareValues(a.start_time, b.start_time)
    }
}
