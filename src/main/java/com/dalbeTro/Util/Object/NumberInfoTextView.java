/*
 * Bundles nine TextView references that display a reader's account details, so a screen can hand
 * them around as one object and fill them through the public fields.
 */
package com.dalbeTro.Util.Object;

import android.widget.TextView;

public class NumberInfoTextView {
    public TextView name_text;
    public TextView reader_type_text;
    public TextView ID_number_text;
    public TextView credit_text;
    public TextView arrange_text;
    public TextView state_text;
    public TextView IC_number_text;
    public TextView paper_type_text;
    public TextView time_text;

    /**
     * Each argument is stored as given, in the same order as the fields; nothing checks for null,
     * so a missing view only fails when it is used.
     */
    public NumberInfoTextView(TextView name_text,TextView reader_type_text, TextView ID_number_text, TextView credit_text, TextView arrange_text, TextView state_text, TextView IC_number_text, TextView paper_type_text, TextView time_text) {
        this.name_text = name_text;
        this.reader_type_text = reader_type_text;
        this.ID_number_text = ID_number_text;
        this.credit_text = credit_text;
        this.arrange_text = arrange_text;
        this.state_text = state_text;
        this.IC_number_text = IC_number_text;
        this.paper_type_text = paper_type_text;
        this.time_text = time_text;
    }
}
