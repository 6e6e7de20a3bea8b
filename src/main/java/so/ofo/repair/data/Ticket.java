/*
 * Repair ticket with no setters, built only through three factories: text, photo and voice. Each
 * factory sets the repair item plus its own payload. Fields a factory does not set stay null, so
 * readers must use the payload that matches the factory.
 */
package so.ofo.repair.data;

import android.graphics.Bitmap;

import so.ofo.repair.entity.RepairItem;

public class Ticket {
    private Bitmap photo;
    private RepairItem repairItem;
    private String voicePath;
    private String content;

    private Ticket() {

    }

    public static Ticket createTextTicket(String content, RepairItem repairItem) {
        Ticket ticket = new Ticket();
        ticket.content = content;
        ticket.repairItem = repairItem;
        return ticket;
    }

    public static Ticket createPhotoTicket(Bitmap photo, RepairItem repairItem) {
        Ticket ticket = new Ticket();
        ticket.photo = photo;
        ticket.repairItem = repairItem;
        return ticket;
    }


    /**
     * The description lands in the same content field the text ticket uses, and the voice file
     * path is kept alongside it.
     */
    public static Ticket createVoiceTicket(String description, RepairItem repairItem, String audioDelayCancelPath) {
        Ticket ticket = new Ticket();
        ticket.content = description;
        ticket.repairItem = repairItem;
        ticket.voicePath = audioDelayCancelPath;
        return ticket;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public RepairItem getRepairItem() {
        return repairItem;
    }

    public String getContent() {
        return content;
    }

    public String getVoicePath() {
        return voicePath;
    }
}
