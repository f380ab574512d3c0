package app.home;

/**
 * Told the adapter position of a row that SwipeToDeleteCallback has swiped away.
 */
public interface SwipeDeleteListener {
    void onDelete(int position);
}
