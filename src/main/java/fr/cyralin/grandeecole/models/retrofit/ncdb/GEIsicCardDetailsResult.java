/*
 * Gson maps the card detail object of a JSON response onto these fields. Each @SerializedName
 * constant gives the exact, case-sensitive JSON key, and the two nested objects become
 * GEIsicCardCustomValuesResult and GEIsicCardPositions. Because a no-arg constructor exists, Gson
 * runs it, so init's defaults remain for any key the payload omits. idCard and validity carry no
 * annotation, so Gson matches them by its field naming policy instead of a constant here.
 */
package fr.cyralin.grandeecole.models.retrofit.ncdb;

import com.google.gson.annotations.SerializedName;

public class GEIsicCardDetailsResult {

    /**
     * Annotation values must be compile-time constants, which these static final Strings are.
     * Renaming one changes which JSON key fills the field.
     */
    private static final String CARD_KEY_PRINTED_NAME = "person_printedname";
    private static final String CARD_KEY_SCHOOL_NAME = "person_schoolname";
    private static final String CARD_KEY_VALID_FROM = "card_validfrom";
    private static final String CARD_KEY_VALID_TO = "card_validto";
    private static final String CARD_KEY_BIRTH_DATE = "person_dateofbirth";
    private static final String CARD_KEY_STATE_ID = "card_state_id";
    private static final String CARD_KEY_STICKER_VALID_TO = "sticker_validto";
    private static final String CARD_KEY_RECTO_IMAGE = "model_rectoimage";
    private static final String CARD_KEY_VERSO_IMAGE = "model_versoimage";
    /**
     * This key and the next hold nested objects rather than strings.
     */
    private static final String CARD_KEY_CUSTOM_VALUES = "card_customvalues";
    private static final String CARD_KEY_FIELDS_POSITIONS = "model_fields_positions";

    @SerializedName(CARD_KEY_PRINTED_NAME)
    private String printedName;

    @SerializedName(CARD_KEY_SCHOOL_NAME)
    private String schoolName;

    /**
     * Dates arrive and stay as raw strings. This class parses nothing, so their format is whatever
     * the JSON sends.
     */
    @SerializedName(CARD_KEY_VALID_FROM)
    private String validFrom;

    @SerializedName(CARD_KEY_VALID_TO)
    private String validTo;

    @SerializedName(CARD_KEY_BIRTH_DATE)
    private String birthDate;

    @SerializedName(CARD_KEY_STATE_ID)
    private String stateId;

    @SerializedName(CARD_KEY_STICKER_VALID_TO)
    private String stickerValidTo;

    @SerializedName(CARD_KEY_RECTO_IMAGE)
    private String rectoImage;

    @SerializedName(CARD_KEY_VERSO_IMAGE)
    private String versoImage;

    @SerializedName(CARD_KEY_CUSTOM_VALUES)
    private GEIsicCardCustomValuesResult customValues;

    @SerializedName(CARD_KEY_FIELDS_POSITIONS)
    private GEIsicCardPositions fieldsPositions;

    /**
     * No key constant applies here, so a JSON key only fills this field if it matches under Gson's
     * naming policy. The same holds for validity.
     */
    private String idCard;

    private String validity;


    public GEIsicCardDetailsResult() {
        init();
    }

    /**
     * Strings default to empty, so their getters return non-null for omitted keys. customValues
     * and fieldsPositions default to null, so callers must check them before reading their
     * contents.
     */
    private void init() {
        this.printedName = "";
        this.schoolName = "";
        this.validFrom = "";
        this.validTo = "";
        this.birthDate = "";
        this.stateId = "";
        this.stickerValidTo = "";
        this.rectoImage = "";
        this.versoImage = "";
        this.customValues = null;
        this.fieldsPositions = null;
        this.idCard = "";
        this.validity = "";
    }

    // Getters and Setters
    public String getPrintedName() {
        return printedName;
    }

    public void setPrintedName(String printedName) {
        this.printedName = printedName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStickerValidTo() {
        return stickerValidTo;
    }

    public void setStickerValidTo(String stickerValidTo) {
        this.stickerValidTo = stickerValidTo;
    }

    public String getRectoImage() {
        return rectoImage;
    }

    public void setRectoImage(String rectoImage) {
        this.rectoImage = rectoImage;
    }

    public String getVersoImage() {
        return versoImage;
    }

    public void setVersoImage(String versoImage) {
        this.versoImage = versoImage;
    }

    /**
     * Returns null when the response had no card_customvalues object.
     */
    public GEIsicCardCustomValuesResult getCustomValues() {
        return customValues;
    }

    public void setCustomValues(GEIsicCardCustomValuesResult customValues) {
        this.customValues = customValues;
    }

    /**
     * Returns null when the response had no model_fields_positions object.
     */
    public GEIsicCardPositions getFieldsPositions() {
        return fieldsPositions;
    }

    public void setFieldsPositions(GEIsicCardPositions fieldsPositions) {
        this.fieldsPositions = fieldsPositions;
    }


    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
