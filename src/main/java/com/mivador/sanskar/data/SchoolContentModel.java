/*
 * Body of the downloads answer; a missing list stays null.
 */
package com.mivador.sanskar.data;

import java.util.List;

public class SchoolContentModel {
    private List<SchoolContent> school_contents;

    public List<SchoolContent> getSchoolContents() { return school_contents; }
}
