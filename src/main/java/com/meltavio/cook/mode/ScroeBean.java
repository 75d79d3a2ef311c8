/*
 * Pairs a title with a score, both kept as strings, and is Serializable with a fixed
 * serialVersionUID.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;

public class ScroeBean implements Serializable {
    private static final long serialVersionUID = -4830895634542606169L;


    public String title;
    public String score;

    public ScroeBean() {
    }

    public ScroeBean(String title, String score) {
        this.title = title;
        this.score = score;

    }
}
