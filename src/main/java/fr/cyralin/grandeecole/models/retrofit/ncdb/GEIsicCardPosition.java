package fr.cyralin.grandeecole.models.retrofit.ncdb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The box of one card field: position holds left, top, width and height in pixels of the
 * 729x459 reference card. Gson reads the numbers as Integer because of the list's type.
 */
public class GEIsicCardPosition {

    private static final String POSITION_KEY_POSITION = "position";

    @SerializedName(POSITION_KEY_POSITION)
    private List<Integer> position;

    public GEIsicCardPosition() {
        init();
    }

    /**
     * A missing key leaves an empty list, which the card pager skips like any list without four
     * entries.
     */
    private void init() {
        this.position = new ArrayList<>();
    }

    // Getters
    public List<Integer> getPosition() {
        return position;
    }
}
