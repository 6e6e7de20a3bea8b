package so.ofo.labofo.fragments.journey;

/**
 * The report page of the journey container; like the scan page it leaves with the pop-down
 * animation.
 */
public class ReportFragment extends BaseJourneyFragment {
}
