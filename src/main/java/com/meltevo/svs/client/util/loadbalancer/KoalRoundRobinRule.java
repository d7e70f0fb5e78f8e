package com.meltevo.svs.client.util.loadbalancer;

import com.netflix.loadbalancer.RoundRobinRule;

/**
 * @filename KoalRoundRobinRule.java
 * @description: 负载均衡规则：Ribbon 的轮询，只选取连通检测为存活的服务
 */
public class KoalRoundRobinRule extends RoundRobinRule {
}
