/*
 * A link between a start node and an end node, with a length, vmax applied from start to end and
 * vmaxReverse from end to start, as TrackInfo reads them. Equality and hashing depend only on the
 * LinkPair, so two links over the same pair are equal whatever their lengths or speeds.
 */
package cymenia.parser.railsys7.infrastructure.info;

import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * 可算上和で前後を管理しているNodeIdを格納するクラス。
 */
public class LinkInfo {

	public LinkInfo(String start, String end, Length length, Velocity vmax, Velocity vmaxReverse) {
		pair = new LinkPair(start, end);
		this.length = length;
		this.vmax = vmax;
		this.vmaxReverse = vmaxReverse;
	}

	/**
	 * @return (start, end)で定義される当該リンクを含むリンクペア
	 */
	public LinkPair getPair() {
		return pair;
	}

	public Length getLength() {
		return length;
	}

	public String getStart() {
		return pair.getStart();
	}

	public String getEnd() {
		return pair.getEnd();
	}

	public Velocity getVmax() {
		return vmax;
	}

	public Velocity getVmaxReverse() {
		return vmaxReverse;
	}

	/**
	 * @param nodeId
	 * @return 引数のノードIDが当該リンクに含まれる場合はtrue, そうでなければfalse.
	 */
	public boolean isIncluded(String nodeId) {
		if (nodeId.equals(this.getStart()) || nodeId.equals(this.getEnd())) {
			return true;
		}

		return false;
	}

	/**
	 * 引数のノードを除くもう一方のノードIDを取得する.
	 * 
	 * @param nodeId ノードID
	 * @return もう一方のノードID.　引数のノードが当該リンクに含まれていない場合はnull
	 */
	public String findAnotherNodeId(String nodeId) {
		if (!isIncluded(nodeId)) {
			return null;
		}

		// 一致する方の逆側を返す
		return nodeId.equals(this.getStart()) ? this.getEnd() : this.getStart();
	}

	/**
	 * 引数のノードを除くもう一方のノードIDを取得する.
	 * 
	 * @param nodeId ノードID
	 * @return もう一方のノードID.　引数のノードが当該リンクに含まれていない場合はnull
	 */
	public String getAnotherNodeId(String nodeId) {
		// Start is checked before end, so if both ends hold the same id, that id is returned.
		if (this.getStart().equals(nodeId)) {
			return this.getEnd();
		}
		if (this.getEnd().equals(nodeId)) {
			return this.getStart();
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pair == null) ? 0 : pair.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LinkInfo other = (LinkInfo) obj;
		if (pair == null) {
			if (other.pair != null)
				return false;
		} else if (!pair.equals(other.pair))
			return false;
		return true;
	}

	private LinkPair pair;
	private Length length;
	private Velocity vmax;
	private Velocity vmaxReverse;

}
