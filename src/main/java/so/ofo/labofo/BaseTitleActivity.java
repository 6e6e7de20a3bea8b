package so.ofo.labofo;

/**
 * A titled navigation screen (about pages); it names its navigation entry with setSelectedNavItem.
 */
public abstract class BaseTitleActivity extends NavActivity {
}
