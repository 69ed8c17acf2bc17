/*
 * Turns a route given as a list of node ids, plus start and end positions, into a LinkPath of link
 * edges. parsePath first resolves the links through the route's junctions in route order with
 * sortJunctionLinks, and finds at most one track the route turns back on with getReverseTrack. It
 * then walks port to port from the start link's start port. Tracks are crossed directly, and the
 * next precomputed junction link is taken at each non-track element, until the end position's link
 * is added. getPath then trims the first and last links to the start and end distances. The RSL
 * data and the junction map passed to the constructor are only read.
 */
package cymenia.parser.railsys7.infrastructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.infrastructure.element.dto.Link;
import cymenia.infrastructure.element.dto.Port;
import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.element.dto.Track;
import cymenia.infrastructure.object.dto.InfrastructureObject;
import cymenia.infrastructure.path.dto.LinkEdge;
import cymenia.infrastructure.path.dto.LinkPath;

public class PathSearchUtility
{
    PathSearchUtility(RSLData rslData, Map<String, InfrastructureElement> junctionMap)
    {
        this.rslData = rslData;
        this.junctionMap = junctionMap;
    }

    /**
     * The loop ends only when a link equal to the end position's link is added, and each non-track
     * element uses up one junction link in order, so nodeIds must list the junctions in the order
     * the walk reaches them.
     */
    LinkPath parsePath(RelativePosition startPosition, RelativePosition endPosition, List<String> nodeIds)
    {
        List<Link> links = new ArrayList<Link>();

        List<Link> junctionLinks = sortJunctionLinks(nodeIds);

        // With no junctions and start and end on the same link, the path is that one link cut to
        // the two distances.
        if(junctionLinks.size() == 0 && startPosition.getLink().equals(endPosition.getLink()))
        {
            links.add(startPosition.getLink());
            return getPath(links, startPosition, endPosition);
        }

        Port currentPort = startPosition.getLink().getStartPort();

        InfrastructureElement reverseTrack = getReverseTrack(nodeIds);

        int junctionIndex = 0;
        Link link = null;
        Port otherPort = null;
        boolean isFinished = false;
        while (isFinished != true)
        {
            link = null;

            if (currentPort.getInfrastructureElement() instanceof Track)
            {
                // Tracks have ports 1 and 2, so entering at port 1 takes link 1→2 and entering at
                // port 2 takes link 2→1.
                int otherPortNumber = (currentPort.getNumber() == 1 ? 2 : 1);

                link = currentPort.getInfrastructureElement().findLink(currentPort.getNumber(), otherPortNumber);
            } else
            {
                link = junctionLinks.get(junctionIndex);
                junctionIndex++;
            }

            otherPort = link.getEndPort();

            links.add(link);

            if (link.equals(endPosition.getLink()))
            {
                isFinished = true;
            }
            else if (reverseTrack != null && reverseTrack.equals(currentPort.getInfrastructureElement()))
            {
                link = currentPort.getInfrastructureElement().findLink(otherPort.getNumber(), currentPort.getNumber());

                links.add(link);

                if (link.equals(endPosition.getLink()))
                {
                    isFinished = true;
                }
                else
                {
                    currentPort = currentPort.getNeighbour();
                }
            }
            else
            {
                currentPort = otherPort.getNeighbour();
            }
        }
        return getPath(links, startPosition, endPosition);
    }


    /**
     * With two or more links, the first edge starts at the start distance, the middle edges are
     * whole, and the last edge ends at the end distance. For example, three links give
     * createFromStart, create and createToEnd. An empty list gives a LinkPath with no edges.
     */
    private LinkPath getPath(List<Link> links, RelativePosition startPosition, RelativePosition endPosition)
    {
        List<LinkEdge> edges = new ArrayList<>();
        if(links.size() > 1)
        {
            edges.add(LinkEdge.createFromStart(links.get(0), startPosition.getDistance()));

            for(int i = 1; i < links.size() - 1; i++)
            {
                edges.add(LinkEdge.create(links.get(i)));
            }

            edges.add(LinkEdge.createToEnd(links.get(links.size() - 1), endPosition.getDistance()));
        }
        else if(links.size() == 1)
        {
            edges.add(LinkEdge.create(links.get(0), startPosition.getDistance(), endPosition.getDistance()));
        }

        return LinkPath.create(edges);
    }

    /**
     * Finds the first id that occurs twice and returns the element of the first id between the two
     * occurrences found in the object map. For example, [A, B, X, B] matches positions 3 and 1,
     * then checks X. Null means no turn-back.
     */
    private InfrastructureElement getReverseTrack(List<String> nodeIds)
    {
        for(int i = 1; i < nodeIds.size(); i++)
        {
            for(int j = i - 1; j >= 0; j--)
            {
                if(nodeIds.get(i).equals(nodeIds.get(j)))
                {
                    for(int k = j + 1; k < i; k++)
                    {
                        InfrastructureObject obj = rslData.getObjectMap().get(nodeIds.get(k));
                        if(obj != null)
                        {
                            return obj.getElement();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A junction's link runs from the port whose port-map id equals the previous node id to the
     * port matching the next node id. A junction at the first or last position has no such
     * neighbor index.
     */
    private List<Link> sortJunctionLinks(List<String> nodeIds)
    {
        List<Link> links = new ArrayList<Link>();

        List<Integer> indexList = new ArrayList<Integer>();
        List<InfrastructureElement> junctions = new ArrayList<>();

        for(int i = 0; i < nodeIds.size(); i++)
        {
            final InfrastructureElement junction = junctionMap.get(nodeIds.get(i));
            if(junction != null)
            {
                junctions.add(junction);
                indexList.add(i);
            }
        }

        for(int i = 0; i < junctions.size(); i++)
        {
            InfrastructureElement junction = junctions.get(i);
            int index = indexList.get(i).intValue();

            int startPortNumber = 0;
            int endPortNumber = 0;

            for(Port port : junction.getPorts())
            {
                if(rslData.getPortMap().get(port).equals(nodeIds.get(index - 1)))
                {
                    startPortNumber = port.getNumber();
                }

                if(rslData.getPortMap().get(port).equals(nodeIds.get(index + 1)))
                {
                    endPortNumber = port.getNumber();
                }

                // Port number 0 marks "not found yet". If either port never matches, no link is
                // added for that junction and later links shift up.
                if(startPortNumber != 0 && endPortNumber != 0)
                {
                    links.add(junction.findLink(startPortNumber, endPortNumber));
                    break;
                }
            }
        }
        return links;
    }

    private RSLData rslData;
    private Map<String, InfrastructureElement> junctionMap;
}
