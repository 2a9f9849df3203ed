/*
 * Describes one piece of text with an optional sound reference, a font and a size class. Each
 * nested enum attaches a fixed value to its constants: a file name for the font and a fractional
 * factor for the size.
 */
package de.caldaria.vorleseapp.model;

import com.google.gson.annotations.SerializedName;

public class Textbaustein {

    public enum Schriftart {
        /**
         * Gson reads and writes this constant under the annotated name, which differs from the
         * file name passed in; a string matching no annotated name leaves the field null.
         */
        @SerializedName("bsDruckschriftGru1-Regular")
        BS_DRUCKSCHRIFT_GRU1_REGULAR("bs_druckschrift_gru1_regular"),

        @SerializedName("bs_druckschrift_gru1_bold")
        BS_DRUCKSCHRIFT_GRU1_BOLD("bs_druckschrift_gru1_bold")
        ;

        private String dateiname;
        Schriftart(String dateiname) { this.dateiname = dateiname; }
        public String getDateiname() { return dateiname; }
    }

    public enum TextGroesse {
        GROSS(0.98f),
        MITTEL(0.86f),
        KLEIN(0.5f);

        float prozentsatz;
        TextGroesse(float prozentsatz) { this.prozentsatz = prozentsatz; }
        public float getProzentsatz() { return prozentsatz; }
    }

    private String text;
    private String sound;
    private Schriftart schriftart;
    private TextGroesse textGroesse;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public Schriftart getSchriftart() {
        return schriftart;
    }

    public void setSchriftart(Schriftart schriftart) {
        this.schriftart = schriftart;
    }

    public TextGroesse getTextGroesse() {
        return textGroesse;
    }

    public void setTextGroesse(TextGroesse textGroesse) {
        this.textGroesse = textGroesse;
    }
}
