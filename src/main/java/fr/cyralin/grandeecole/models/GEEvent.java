package fr.cyralin.grandeecole.models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A notification shown in the home screen's events pager, read through GEEventsHelper.
 */
public class GEEvent extends RealmObject {

    // Variables
    private String title;
    private String message;
    private Date datetime;

    // Methods
    public GEEvent() {
        this.title = "";
        this.message = "";
        this.datetime = new Date();
    }

    public GEEvent(String title, String message, Date datetime) {
        this.title = title;
        this.message = message;
        this.datetime = datetime;
    }

    // Gets and Sets
    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Date getDatetime() {
        return datetime;
    }
}
