/*
 * Gson maps a JSON object with one entry per card field onto seven GEIsicCardPosition references.
 * Each constant is the exact JSON key, matched case-sensitively, so "BID" and "LIBELLE" must stay
 * upper-case while the others stay lower-case. Every field starts null and stays null for any key
 * the payload omits, so each getter's result needs a null check.
 */
package fr.cyralin.grandeecole.models.retrofit.ncdb;

import com.google.gson.annotations.SerializedName;

public class GEIsicCardPositions {

    /**
     * GEIsicCardCustomValuesResult reads the same "BID" key. The two classes fill different nested
     * objects of GEIsicCardDetailsResult, so the keys do not clash.
     */
    private static final String POSITIONS_KEY_BID = "BID";
    private static final String POSITIONS_KEY_LIBELLE = "LIBELLE";
    private static final String POSITIONS_KEY_NAME = "printedname";
    private static final String POSITIONS_KEY_BIRTHDATE = "birthday";
    private static final String POSITIONS_KEY_VALIDITY = "validity";
    private static final String POSITIONS_KEY_PICTURE = "picture";
    private static final String POSITIONS_KEY_ISIC_NUMBER = "isic_number";

    /**
     * This field is deserialized as a nested object, so the JSON value under BID here must be an
     * object, not the string read in GEIsicCardCustomValuesResult.
     */
    @SerializedName(POSITIONS_KEY_BID)
    private GEIsicCardPosition bidPosition;

    @SerializedName(POSITIONS_KEY_LIBELLE)
    private GEIsicCardPosition libellePosition;

    @SerializedName(POSITIONS_KEY_NAME)
    private GEIsicCardPosition namePosition;

    @SerializedName(POSITIONS_KEY_BIRTHDATE)
    private GEIsicCardPosition birthDatePosition;

    @SerializedName(POSITIONS_KEY_VALIDITY)
    private GEIsicCardPosition validityPosition;

    @SerializedName(POSITIONS_KEY_PICTURE)
    private GEIsicCardPosition picturePosition;

    @SerializedName(POSITIONS_KEY_ISIC_NUMBER)
    private GEIsicCardPosition isicNumberPosition;


    public GEIsicCardPositions() {
        init();
    }

    /**
     * Assigning null repeats the default for reference fields and keeps every position absent
     * until Gson or a setter supplies one.
     */
    private void init() {
        this.bidPosition = null;
        this.libellePosition = null;
        this.namePosition = null;
        this.birthDatePosition = null;
        this.validityPosition = null;
        this.picturePosition = null;
        this.isicNumberPosition = null;
    }

    public GEIsicCardPosition getBidPosition() {
        return bidPosition;
    }

    public void setBidPosition(GEIsicCardPosition bidPosition) {
        this.bidPosition = bidPosition;
    }

    public GEIsicCardPosition getLibellePosition() {
        return libellePosition;
    }

    public void setLibellePosition(GEIsicCardPosition libellePosition) {
        this.libellePosition = libellePosition;
    }

    public GEIsicCardPosition getNamePosition() {
        return namePosition;
    }

    public void setNamePosition(GEIsicCardPosition namePosition) {
        this.namePosition = namePosition;
    }

    public GEIsicCardPosition getBirthDatePosition() {
        return birthDatePosition;
    }

    public void setBirthDatePosition(GEIsicCardPosition birthDatePosition) {
        this.birthDatePosition = birthDatePosition;
    }

    public GEIsicCardPosition getValidityPosition() {
        return validityPosition;
    }

    public void setValidityPosition(GEIsicCardPosition validityPosition) {
        this.validityPosition = validityPosition;
    }

    public GEIsicCardPosition getPicturePosition() {
        return picturePosition;
    }

    public void setPicturePosition(GEIsicCardPosition picturePosition) {
        this.picturePosition = picturePosition;
    }

    public GEIsicCardPosition getIsicNumberPosition() {
        return isicNumberPosition;
    }

    public void setIsicNumberPosition(GEIsicCardPosition isicNumberPosition) {
        this.isicNumberPosition = isicNumberPosition;
    }
}
