package so.ofo.labofo.adt;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class HomePage {

  /**
   * Parceled in the order operationList, focusList, adList, not declaration order.
   */
  public ArrayList<AdList> adList;

  public FocusList[] focusList;

  public OperationList[] operationList;
}
