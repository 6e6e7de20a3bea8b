package so.ofo.labofo.modules;

import android.location.Location;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands position fixes to the screens that need one (SubBaseActivity registers a listener while a
 * position-requiring activity is resumed). Whatever locates the device calls dispatch.
 */
public class PositionManager {

  public interface PositionListener {
    void onPositionChanged(Location location);
  }

  private static final PositionManager INSTANCE = new PositionManager();

  private final CopyOnWriteArrayList<PositionListener> listeners = new CopyOnWriteArrayList<>();
  private Location lastLocation;

  public static PositionManager getInstance() {
    return INSTANCE;
  }

  public void addListener(PositionListener listener) {
    if (listener != null && listeners.addIfAbsent(listener) && lastLocation != null) {
      listener.onPositionChanged(lastLocation);
    }
  }

  public void removeListener(PositionListener listener) {
    listeners.remove(listener);
  }

  public void dispatch(Location location) {
    lastLocation = location;
    for (PositionListener listener : listeners) {
      listener.onPositionChanged(location);
    }
  }

  public Location getLastLocation() {
    return lastLocation;
  }
}
