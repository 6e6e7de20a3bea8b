package so.ofo.labofo.activities;

import so.ofo.labofo.adt.UniversityList;

/**
 * One university of UniversitySelectionActivity's list, with its match score against the typed
 * text (higher ranks first).
 */
class UniversityEntry {

    final UniversityList university;
    int score;

    UniversityEntry(UniversityList university) {
        this.university = university;
    }
}
