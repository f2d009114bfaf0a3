package app.ui.callback;

/**
 * Set on a CalendarView by its host, which then hears of month page changes through it.
 */
public interface PagerChangeListener {
}
