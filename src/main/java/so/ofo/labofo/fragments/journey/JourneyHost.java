package so.ofo.labofo.fragments.journey;

/**
 * An activity that hosts the journey pages in its journey container (the older home screen,
 * activities.journey.MainActivity).
 */
public interface JourneyHost {
}
