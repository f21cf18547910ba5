/*
 * Pairs a name with an arbitrary value; toString returns the name, and the name can be changed
 * later while the value is fixed by the constructor.
 */
package pridania;

import java.io.Serializable;

public class NodeInfo implements Serializable
{
  protected String name = "";
  protected Object value = null;

  public NodeInfo()
  {
  }

  public NodeInfo( String n, Object ob )
  {
    name = n;
    value = ob;
  }

  @Override
  public String toString()
  {
    return name;
  }

  public final Object getNodeValue()
  {
    return value;
  }

  public final void setName( String n )
  {
    name = n;
  }

  public final String getNodeName()
  {
    return name;
  }
}
