/*
 * Reads raw FRU bytes and turns their OEM records into connections on a BpvConnViewer. update
 * makes two passes over the same array: the first walks records of type 24, whose port descriptors
 * become point-to-point links between AMC ports and MCH fabrics. The second walks records of type
 * 44, whose clock descriptors become clock links. Each link is built as an ArcConnection and added
 * only when the viewer's findConnection returns null. With a null viewer the records are still
 * parsed and logged, but nothing is added. port2Fabric and clock2String only build names and
 * debug-log text.
 */
package lanlevan;

import java.util.Arrays;

import app.log.DebugLog;
import lorvadex.LorvaDexUtil;
import lorvadex.Toolbox;

public final class BpvDataCollector
{
  /**
   * Module index tested before the debug lines in both passes and both helpers.
   */
  private static final int logKey = DebugLog.indexOfModule("BPV");
  private BpvConnViewer  connViewer = null;
  /**
   * Raw FRU bytes parsed on every update call; the field holds the caller's array itself, so later
   * changes to it show up in the next update.
   */
  private byte[]          fruData = null;

  // **********************************************************************

  public BpvDataCollector(BpvConnViewer connViewer, byte[] fruData)
  {
    this.connViewer = connViewer;
    this.fruData = fruData;
  }

  // **********************************************************************

  public final void update()
  {
    if (DebugLog.isDebugEnabled(logKey))
      DebugLog.info("BpvDataCollector()\n");
    // Each pass returns false on failure, but the results are ignored here, so a port pass that
    // stops early still lets the clock pass run.
    findCarrierP2PRec(fruData);
    findEkeyP2PClock(fruData);
    if (DebugLog.isDebugEnabled(logKey))
      DebugLog.info("BpvDataCollector() -done-\n");
  }

  // **********************************************************************

  private boolean findCarrierP2PRec(byte[] data)
  {
    if (DebugLog.isDebugEnabled(logKey))
      DebugLog.info("findCarrierP2PRec()\n");

    // An empty array ends the pass at once with false, and no connection is added.
    if (data.length <= 0)
    {
      if (DebugLog.isDebugEnabled(logKey))
        DebugLog.info("findCarrierP2PRec: no fru data found\n");
      return false;
    }
    byte[] portChannels;
    int descriptor_bytes_left;
    int cnt = 0;
    int offset;
    // Walks every OEM record of type 24, counting cnt up until findOemRecord returns 0 or less.
    // An offset of 0 also ends the loop.
    while ((offset = LorvaDexUtil.findOemRecord(data, 24, cnt)) > 0)
    {
      if (DebugLog.isDebugEnabled(logKey))
        DebugLog.info("============================================================");
      final boolean NEED_FLIP = true;
      final boolean NO_FLIP = false;
      boolean amcPort = false;
      String portConName = "";
      String portConLabelName = "";
      int endpointType = 0;

      // The descriptor space is the record's byte 2 minus 5, and descriptors start at byte 10.
      // Example: a length byte of 15 leaves 10; one descriptor with 2 ports uses 1 + 1 + 3·2 = 8,
      // and the loop runs again with 2 left.
      int i = 2;
      descriptor_bytes_left = Toolbox.unsignedByte(data[offset + i]) - 5;
      i += 8;
      while (descriptor_bytes_left > 0)
      {
        if (DebugLog.isDebugEnabled(logKey))
          DebugLog.info("  descriptor_bytes_left = %d\n", descriptor_bytes_left);

        // Each descriptor is a resource byte, a port-count byte, then three bytes per port. Once i
        // has moved past the two header bytes, offset + (i - 1) - 1 points back at the resource
        // byte.
        int portCount = Toolbox.unsignedByte(data[offset + i + 1]);
        if (DebugLog.isDebugEnabled(logKey))
          DebugLog.info(" Resource port count = " + portCount);
        i += 1 /* port count */ + 1 /* resource ids */;

        // Resource byte: bit 0x80 marks an AMC whose number is the low nibble. Otherwise bit 0x08
        // picks MCH 2 over MCH 1, and the low three bits pick the fabric; for example 0x0A gives
        // MCH2 fabric C.
        if ((data[offset + (i - 1) - 1] & 0x80) > 0)
        {
          amcPort = true;
          final int amcPortKey = Toolbox.unsignedByte(data[offset + (i - 1) - 1]) & 0x0f;
          portConName = String.format("AMC%d", amcPortKey);
          portConLabelName = String.format(" AMC%d ", amcPortKey);
          endpointType = ArcConnection.makeAmcAddress(amcPortKey);
        }
        else
        {
          amcPort = false;

          if ((data[offset + (i - 1) - 1] & 0x8) > 0)
          {
            final int fabricKey = Toolbox.unsignedByte(data[offset + (i - 1) - 1]) & 0x7;
            portConName = "MCH" + '2' + "Fabric" + port2Fabric(fabricKey);
            portConLabelName = " MCH" + '2' + " Fabric " + port2Fabric(fabricKey) + " ";
            endpointType = ArcConnection.makeAddress(2, fabricKey);
          }
          else
          {
            final int fabricKey = Toolbox.unsignedByte(data[offset + (i - 1) - 1]) & 0x7;
            portConName = "MCH" + '1' + "Fabric" + port2Fabric(fabricKey);
            portConLabelName = " MCH" + '1' + " Fabric " + port2Fabric(fabricKey);
            endpointType = ArcConnection.makeAddress(1, fabricKey);
          }
        }

        if (DebugLog.isDebugEnabled(logKey))
        {
          DebugLog.info(portConLabelName);
          DebugLog.info("--------------------------------------------------------");
        }

        try
        {
          // Copies this descriptor's port triples. A start index past the end of data throws and
          // ends the pass with false, and links already added stay in the viewer. An end past the
          // array is filled with zeros.
          portChannels = Arrays.copyOfRange(data, offset + i, offset + i + 3 * portCount);
        } catch (Exception e)
        {
          System.err.println(e.toString());
          return false;
        }

        for (int k = 0; k < portCount; k++)
        {
          final boolean STRAIGHT_THROUGH = false;
          final boolean IS_AMC_PORT = true;
          boolean needFlip = NO_FLIP;

          if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info(" Port #%d of %d\n", k, portCount);

          byte[] portChannel;
          try
          {
            portChannel = Arrays.copyOfRange(portChannels, k * 3, k * 3 + 3);
          } catch (Exception e)
          {
            System.err.println(e.toString());
            return false;
          }
          // Source port takes bits 5-7 of byte 1 as its low three bits and bits 0-1 of byte 2 as
          // bits 3-4. For example, bytes 0xA0 and 0x01 give 5 | 8 = 13.
          int sourcePort = (Toolbox.unsignedByte(portChannel[1]) & 0xe0) >> 5 | (Toolbox.unsignedByte(portChannel[2]) & 0x03) << 3;
          if (portConName.contains("AMC"))
          {
            if (DebugLog.isDebugEnabled(logKey))
              DebugLog.info(String.format(portConLabelName + " Port %d <->", sourcePort));
          }
          else if (portConName.contains("MCH"))
          {
            if (DebugLog.isDebugEnabled(logKey))
              DebugLog.info(String.format(portConLabelName + " %d <->", sourcePort));
          }

          String concede2;
          int cn2_oem_endpoint;
          int targetPort;
          boolean is_amc_port;
          // Byte 0 names the far end with the same bit layout as the resource byte, and the low
          // five bits of byte 1 give its port. An MCH far end sets needFlip.
          if ((portChannel[0] & 0x80) > 0)
          {
            is_amc_port = IS_AMC_PORT;
            final int amcPortKey = Toolbox.unsignedByte(portChannel[0]) & 0x0f;
            final String amcName = String.format("AMC%d", amcPortKey);
            final int tgtAmcPort = Toolbox.unsignedByte((byte) (portChannel[1] & 0x1f));
            concede2 = amcName + " Port " + tgtAmcPort;
            cn2_oem_endpoint = ArcConnection.makeAmcAddress(amcPortKey);
            targetPort = tgtAmcPort;
          }
          else
          {
            is_amc_port = STRAIGHT_THROUGH;
            needFlip = NEED_FLIP;

            if ((portChannel[0] & 0x8) > 0)
            {
              final int amcPortKey = Toolbox.unsignedByte(portChannel[0]) & 0x07;
              final String amcName = "MCH" + '2' + "Fabric" + port2Fabric(amcPortKey);
              concede2 = " MCH" + '2' + " Fabric " + port2Fabric(amcPortKey) + " ";
              final int tgtFabricPort = Toolbox.unsignedByte(portChannel[1]) & 0x1f;
              cn2_oem_endpoint = ArcConnection.makeAddress(2, amcPortKey);
              targetPort = tgtFabricPort;
            }
            else
            {
              final int amcPortKey = Toolbox.unsignedByte(portChannel[0]) & 0x07;
              final String amcName = "MCH" + '1' + "Fabric" + port2Fabric(amcPortKey);
              concede2 = " MCH" + '1' + " Fabric " + port2Fabric(amcPortKey) + " ";
              final int tgtFabricPort = Toolbox.unsignedByte(portChannel[1]) & 0x1f;
              cn2_oem_endpoint = ArcConnection.makeAddress(1, amcPortKey);
              targetPort = tgtFabricPort;
            }
          }
          if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info(concede2);
          if (connViewer != null)
          {
            // 1: both ends are AMC ports, 0: at least one end is an MCH fabric
            int connFlags;
            if (amcPort == IS_AMC_PORT && is_amc_port == IS_AMC_PORT)
              connFlags = 1;
            else
              connFlags = 0;
            ArcConnection p2pConnection = new ArcConnection(0, 0, 0, 0, endpointType, sourcePort, cn2_oem_endpoint, targetPort,
                connFlags, 3, 0);
            // A link is added only when findConnection finds no match, so a link seen again, in
            // another record or in a later update, is matched against what the viewer already
            // holds.
            ArcConnection p = connViewer.findConnection(p2pConnection);
            if (p == null)
            {
              // Flag bit 1, meaning both ends are AMC ports, sends the link to the AMC list. Any
              // other link is flipped when its far end is an MCH, then added as an MCH link with
              // the default MCH link color.
              if ((p2pConnection.getFlags() & 1) == 1)
              {
                connViewer.addAmcConnection(p2pConnection);
              } else
              {
                if (needFlip == NEED_FLIP)
                  p2pConnection.flip();
                connViewer.addMchConnection(p2pConnection);
                // This log line runs whether or not debug logging is enabled for the module.
                DebugLog.info("mch2AmcConnection: source %d/%d -> target %d/%d\n", p2pConnection.getSourceType(), p2pConnection.getSourcePort(),
                    p2pConnection.getTargetType(), p2pConnection.getTargetPort());
                connViewer.addDefaultMchLinkColor(p2pConnection);
              }
            }
          }
        }

        // Both counters move past the resource byte, the count byte and the port triples, so the
        // next descriptor is read right after this one.
        descriptor_bytes_left -= 1 + 1 + 3 * portCount;
        i += 3 * portCount;
      }

      // The next loop test asks findOemRecord for the following type-24 record.
      cnt++;
    }
    return true;
  }

  // **********************************************************************

  private boolean findEkeyP2PClock(byte[] data)
  {
    // targetEndpoint, sourceFlags and targetFlags are declared outside the record loops and are set
    // again for each resource and entry. An entry whose target is neither AMC nor an MCH clock
    // above 0 is skipped.
    int targetEndpoint = 0;
    int sourceFlags = 3;
    int targetFlags = 3;
    if (DebugLog.isDebugEnabled(logKey))
      DebugLog.info("BpvDataCollector.findEkeyP2PClock()\n");
    if (data.length <= 0)
    {
      if (DebugLog.isDebugEnabled(logKey))
        DebugLog.info("findEkeyP2PClock: no fru data found\n");
      return false;
    }
    final boolean NEED_FLIP = true;
    final boolean NO_FLIP = false;
    int endpointType = 0;
    byte[] clocks;
    int descriptor_bytes_left;
    int offset;
    int cnt = 0;
    while ((offset = LorvaDexUtil.findOemRecord(data, 44, cnt)) > 0)
    {
      // Clock records keep their resource count at byte 10. It is read as a signed byte, so a
      // value of 0x80 or more gives a negative count and no resource is read.
      int i = 10;
      int resourceClockCount = data[offset + i];
      i++;
      for (int j = 0; j < resourceClockCount; j++)
      {
        // Each resource is a resource byte, a clock-count byte and three bytes per clock, starting
        // at offset + i.
        final int clockCount = Toolbox.unsignedByte(data[offset + i + 1]);
        String portConName = "";
        String portConLabelName = "";
        String concede2 = "";
        // This holds an index into data, offset + i + 3·clockCount, not a byte count, and the
        // resource is skipped once it reaches data.length. The skip does not advance i, so each
        // remaining pass of the loop re-reads the same resource and skips it too.
        descriptor_bytes_left = offset + i + clockCount * 3;
        if (DebugLog.isDebugEnabled(logKey))
          DebugLog.info("Resource clock count = " + clockCount);
        if (data.length <= descriptor_bytes_left)
          continue;

        // Resource byte bit 0x40 marks an AMC source, whose number is the low nibble, with
        // sourceFlags 3. Otherwise the low nibble is an MCH number mapped through getFabricBits,
        // with sourceFlags 4.
        if ((data[offset + i] & 0x40) > 0)
        {
          final int amcPortKey = Toolbox.unsignedByte(data[offset + i]) & 0x0f;
          portConName = String.format("AMC%d", amcPortKey);
          portConLabelName = String.format(" AMC%d ", amcPortKey);
          endpointType = ArcConnection.makeAmcAddress(amcPortKey);
          sourceFlags = 3;
        }
        else
        {
          final int amcPortKey = Toolbox.unsignedByte(data[offset + i]) & 0x0f;
          portConName = String.format("MCH%dCLK", amcPortKey);
          portConLabelName = String.format(" MCH%d ", amcPortKey);
          endpointType = ArcConnection.getFabricBits(amcPortKey);
          sourceFlags = 4;
        }

        if (DebugLog.isDebugEnabled(logKey))
        {
          // This debug output goes to standard output, not through DebugLog.
          System.out.println(portConLabelName);
          System.out.println("--------------------------------------------------------");
        }

        try
        {
          clocks = Arrays.copyOfRange(data, offset + i + 2, offset + i + 2 + clockCount * 3);
        } catch (Exception e)
        {
          System.out.println(e.toString());
          return false;
        }

        for (int k = 0; k < clockCount; k++)
        {
          boolean needFlip = NO_FLIP;
          byte[] clock;
          try
          {
            clock = Arrays.copyOfRange(clocks, k * 3, k * 3 + 3);
          } catch (Exception e)
          {
            System.out.println(e.toString());
            return false;
          }
          // Clock triple: byte 0 is the source clock number and byte 1 the target clock number. In
          // byte 2, the low nibble is the target AMC or MCH number and bit 0x40 marks an AMC
          // target.
          int sourcePort = Toolbox.unsignedByte(clock[0]);
          final int tgt_clock_number = Toolbox.unsignedByte(clock[1]);
          final int tgt_mch_number = Toolbox.unsignedByte(clock[2]) & 0x0f;
          String portConEndpointInfo = "";
          int tgt_oem_clock = tgt_clock_number;
          if (portConName.contains("AMC"))
          {
            portConEndpointInfo = clock2String(sourcePort, true);
          }
          else if (portConName.contains("MCH"))
          {
            // An MCH source with clock number 0 gets no label, but its link is still built.
            if (sourcePort > 0)
              portConEndpointInfo = clock2String(sourcePort, false);
          }
          final String sourceInfo = portConEndpointInfo + " <->";
          if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info(String.format(portConLabelName + sourceInfo));
          // An AMC target sets targetFlags 3 and leaves needFlip false.
          if ((clock[2] & 0x40) > 0)
          {
            portConEndpointInfo = clock2String(tgt_oem_clock, true);
            String portConName2 = String.format("AMC%d", tgt_mch_number);
            portConName2 += portConEndpointInfo;
            concede2 = portConName2;
            targetEndpoint = ArcConnection.makeAmcAddress(tgt_mch_number);
            targetFlags = 3;
          }
          else
          {
            // An MCH target with clock number 0 is skipped.
            if (tgt_clock_number > 0)
            {
              portConEndpointInfo = clock2String(tgt_oem_clock, false);
              String portConName2 = "MCH";
              portConName2 += tgt_mch_number;
              concede2 = " MCH " + tgt_mch_number + " " + portConEndpointInfo;
              targetEndpoint = ArcConnection.getFabricBits(tgt_mch_number);
              targetFlags = 4;
              needFlip = NEED_FLIP;
            }
            else
              continue;
          }
          if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info(concede2);
          if (connViewer != null)
          {
            // 3: clock between two AMCs, 4: clock involving an MCH
            int connFlags;
            // Example: an AMC source (3) and an AMC target (3) give 3. Flags of 4 have their low
            // two bits clear, so an MCH on either side gives 4.
            if ((sourceFlags & 3) == 3 && (targetFlags & 3) == 3)
              connFlags = 3;
            else
              connFlags = 4;
            ArcConnection connection = new ArcConnection(0, 0, 0, 0, endpointType, sourcePort, targetEndpoint, tgt_oem_clock, connFlags, 3, 0);
            ArcConnection p = connViewer.findConnection(connection);
            if (p == null)
            {
              // Flags 3 go to the AMC list. Any other clock link is flipped when its target is an
              // MCH, then added as an MCH clock link.
              if ((connection.getFlags() & 3) == 3)
                connViewer.addAmcConnection(connection);
              else
              {
                if (needFlip == NEED_FLIP)
                  connection.flip();
                connViewer.addMchClockConnection(connection);
              }
            }
          }
        }

        // Moves past the resource byte, the count byte and the clock triples to reach the next
        // resource.
        i += 2 + clockCount * 3;
      }

      cnt++;
    }
    return true;
  }

  /**
   * Maps a fabric index 0-6 to the letters A-G; any other value is returned as its decimal text.
   * Callers mask the index to three bits, so only 7 reaches the default, giving "7".
   */
  private static String port2Fabric(int portwaccess_mask)
  {
    String fabricPort = null;
    switch (portwaccess_mask)
    {
      case 0:
        fabricPort = "A";
        break;
      case 1:
        fabricPort = "B";
        break;
      case 2:
        fabricPort = "C";
        break;
      case 3:
        fabricPort = "D";
        break;
      case 4:
        fabricPort = "E";
        break;
      case 5:
        fabricPort = "F";
        break;
      case 6:
        fabricPort = "G";
        break;
      default:
        fabricPort = String.valueOf(portwaccess_mask);
        break;
    }
    if (DebugLog.isDebugEnabled(logKey))
      DebugLog.info("PnlConnViewer.port2Fabric(port id = %d) -> %s\n", portwaccess_mask, fabricPort);
    return fabricPort;
  }

  /**
   * For an AMC, numbers below 5 give TCLK plus the upper-case hex of the number + 9, so 1 gives "
   * TCLK A" and 4 gives " TCLK D"; 5 and above give " FCLKA ". For an MCH, 1, 2 and 5 map to CLK1,
   * CLK2 and CLK3, and anything else gives unknown: followed by the number.
   */
  private static String clock2String(int clock_number, boolean is_amc_clock)
  {
    StringBuilder text = new StringBuilder();

    if (is_amc_clock == true)
    {
      if (clock_number < 5)
      {
        text.append(" TCLK ");
        text.append(Integer.toHexString(clock_number + 10 - 1).toUpperCase());
      }
      else
      {
        text.append(" FCLKA ");
      }
    }
    else
    {
      final int SHELF_MGR_CLK3_MATCH_MASK = 0x05;
      final int SHELF_MGR_CLK2_MATCH_MASK = 0x02;
      final int SHELF_MGR_CLK1_MATCH_MASK = 0x01;

      switch (clock_number)
      {
        case SHELF_MGR_CLK1_MATCH_MASK:
          text.append("CLK1");
          break;
        case SHELF_MGR_CLK2_MATCH_MASK:
          text.append("CLK2");
          break;
        case SHELF_MGR_CLK3_MATCH_MASK:
          text.append("CLK3");
          break;
        default:
          text.append("unknown:");
          text.append(clock_number);
          break;
      }
    }

    if (DebugLog.isDebugEnabled(logKey))
      DebugLog.info("PnlConnViewer.clock2String(clk = %d, isAMCClock = %s) -> %s\n", clock_number, is_amc_clock ? "true" : "false", text);

    return text.toString();
  }
}
