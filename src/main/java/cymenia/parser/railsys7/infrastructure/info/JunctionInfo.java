package cymenia.parser.railsys7.infrastructure.info;

import java.util.HashMap;
import java.util.Map;

import cymenia.infrastructure.element.dto.InfrastructureElement;
import cymenia.units.Coordinate;
import cymenia.units.Length;

/**
 * RSLデータパーサの階層構造最下位に位置するJunctionについて、格納するためのクラス.<br>
 * 線形上の信号・標識・線路終端停止位置など細かい要素については別クラスで格納する.<br>
 */
public class JunctionInfo {

	/**
	 * コンストラクタ
	 * 
	 * @param id	ID
	 * @param type タイプ(dkw,ekw,weiche)
	 * @param smt	SmtJunctionPointId
	 * @param sbt	SbtJunctionPointId
	 * @param emt	EmtJunctionPointId
	 * @param ebt	EbtJunctionPointId
	 */
	public JunctionInfo(String id, String type, String smt, String sbt, String emt, String ebt) {
		// Any type other than exactly "dkw" or "ekw" is stored as CROSSING, and a null type
		// throws. Ports 1 to 4 take smt, sbt, emt and ebt in that order.
		this.id = id;
		this.type = InfrastructureElement.CROSSING;
		if (type.equals("dkw")) this.type = InfrastructureElement.DOUBLESLIP;
		if (type.equals("ekw")) this.type = InfrastructureElement.SINGLESLIP;

		portMap.put(1, smt);
		portMap.put(2, sbt);
		portMap.put(3, emt);
		portMap.put(4, ebt);
	}

	/**
	 * 3ポートのJunction用コンストラクタ
	 * 
	 * @param id	ID
	 * @param start	StartJunctionPointId
	 * @param emt	EmtJunctionPointId
	 * @param ebt	EbtJunctionPointId
	 */
	public JunctionInfo(String id, String start, String emt, String ebt) {
		this.id = id;
		// Always a TURNOUT, using ports 1 to 3.
		this.type = InfrastructureElement.TURNOUT;

		portMap.put(1, start);
		portMap.put(2, emt);
		portMap.put(3, ebt);
	}

	public String getId() {
		return id;
	}

	/**
	 * @return タイプ
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the live map, so changes made through it alter this junction.
	 */
	public Map<Integer, String> getPortMap() {
		return portMap;
	}

	public Map<Integer, Length> getLengthMap() {
		return lengthMap;
	}

	public Map<Integer, Coordinate> getCoordinateMap() {
		return coordinateMap;
	}

	/**
	 * @return ポート数
	 */
	public int getPortCount() {
		// Always 3 or 4, because the keys are fixed; entries with null IDs still count.
		return portMap.size();
	}

	private String id;
	private int type;
	private Map<Integer, String> portMap = new HashMap<>();
	private Map<Integer, Length> lengthMap = new HashMap<>();
	private Map<Integer, Coordinate> coordinateMap = new HashMap<>();

}
